/*
 * setResult, setException and setCanceled all go through finish, which records one outcome under
 * lock and then drains the listener queue. Dispatchers added before completion wait in the queue.
 * Those added after completion are drained at once by addDispatcher.
 */
package app.task;

import java.util.concurrent.Executor;

/**
 * A task's state: complete once, with a result, an exception or a cancellation. The first
 * completion wins; the listeners run after it, each once, outside the lock.
 */
public final class TaskState {
   public final Object lock = new Object();
   public final ListenerQueue listeners = new ListenerQueue();
   public boolean complete;
   public boolean canceled;
   public Exception exception;
   public Object result;

   /**
    * A canceled or failed task is complete but not successful, and an unfinished task is neither.
    */
   public final boolean isSuccessful() {
      synchronized (this.lock) {
         return this.complete && !this.canceled && this.exception == null;
      }
   }

   public final boolean setResult(Object result) {
      return this.finish(result, null, false);
   }

   public final boolean setException(Exception exception) {
      return this.finish(null, exception, false);
   }

   public final boolean setCanceled() {
      return this.finish(null, null, true);
   }

   private boolean finish(Object result, Exception exception, boolean canceled) {
      synchronized (this.lock) {
         // A second completion changes nothing: after setResult, a setException call returns false
         // and exception stays null.
         if (this.complete) {
            return false;
         }
         this.complete = true;
         this.result = result;
         this.exception = exception;
         this.canceled = canceled;
      }
      this.listeners.flush(this);
      return true;
   }

   public final TaskState addListener(Executor executor, ResultListener listener) {
      return this.addDispatcher(new ListenerDispatcher(executor, listener));
   }

   /**
    * Adds a dispatcher of any kind; on a task that is already complete it runs at once.
    */
   public final TaskState addDispatcher(ListenerDispatcher dispatcher) {
      // Queued before the complete check: if the check came first, a completion between the check
      // and the add would leave this dispatcher queued with nothing to flush it.
      this.listeners.add(dispatcher);
      synchronized (this.lock) {
         if (!this.complete) {
            return this;
         }
      }
      this.listeners.flush(this);
      return this;
   }
}
