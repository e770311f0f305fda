/*
 * The constructor posts the task, so creating the object schedules it, and the handler then holds
 * the very DelayedRunnable instance stored in action.
 */
package timing;

import android.os.Handler;

import executor.DelayedRunnable;

/**
 * A task posted to a handler with a delay, kept with its handler so that it can be cancelled.
 */
public final class DelayedAction {
    public final Object handler;
    public final Object action;

    public DelayedAction(Handler handler, Runnable task, long delayMillis) {
        DelayedRunnable action = new DelayedRunnable(task);
        this.handler = handler;
        this.action = action;
        handler.postDelayed(action, delayMillis);
    }
}
