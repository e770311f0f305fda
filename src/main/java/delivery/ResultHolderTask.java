/*
 * value may be null and is passed through as it is. When no listener is set, run does nothing.
 */
package delivery;

import app.task.ResultListener;

/**
 * Holds a value for a listener and hands it on when run.
 */
public final class ResultHolderTask implements Runnable {
    public Object value;
    public ResultListener listener;

    @Override
    public void run() {
        ResultListener listener = this.listener;
        if (listener != null) {
            listener.onResult(this.value);
        }
    }
}
