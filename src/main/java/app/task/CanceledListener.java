/*
 * A single no-argument callback; no task or reason is passed.
 */
package app.task;

/**
 * Told that a task was canceled; TaskRunnable kind 0 calls it with the dispatcher's lock held.
 */
public interface CanceledListener {
   void onCanceled();
}
