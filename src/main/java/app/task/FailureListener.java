/*
 * Callback interface that receives the exception of a failed task.
 */
package app.task;

public interface FailureListener {
   void onFailure(Exception e);
}
