/*
 * A single callback; the listener reads the outcome from the TaskState it is given.
 */
package app.task;

/**
 * Receives a task once it is complete, whatever its outcome.
 */
public interface CompletionListener {
   void onComplete(TaskState task);
}
