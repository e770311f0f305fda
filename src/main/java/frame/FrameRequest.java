/*
 * queue is kept alongside the action, but run never touches it. run only runs action on the
 * calling thread.
 */
package frame;

import app.supplier.TaskQueue;

/**
 * An action to run on a later frame, with the queue it goes to.
 */
public final class FrameRequest implements Runnable {
    public final TaskQueue queue;
    public final Runnable action;

    public FrameRequest(TaskQueue queue, Runnable action) {
        this.queue = queue;
        this.action = action;
    }

    @Override
    public void run() {
        this.action.run();
    }
}
