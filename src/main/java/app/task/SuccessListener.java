package app.task;

/**
 * Callback with no argument; TaskRunnable kind 0 calls it with the dispatcher's lock held.
 */
public interface SuccessListener {
   void onSuccess();
}
