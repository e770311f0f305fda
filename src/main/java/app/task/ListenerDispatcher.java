/*
 * Adapts one listener to a TaskState. dispatch(task) checks the task's outcome against the
 * listener's kind and hands delivery to the executor, except cancellation, which runs on the
 * calling thread. Kind 4 instead forwards a finished task's result, failure or cancellation into
 * another TaskState through the ResultListener, FailureListener and CanceledListener methods.
 */
package app.task;

import core.TaggedTask;

import delivery.DeliveryTask;

import executor.InlineExecutor;
import executor.PostingExecutor;

import java.util.concurrent.Executor;

public final class ListenerDispatcher implements ResultListener, FailureListener, CanceledListener {
   /**
    * Set by the constructor: 0 is canceled, 1 completion, 2 failure, 3 result and 4 forwarding.
    * dispatch branches on it.
    */
   public final int kind;
   /**
    * Guards reads of listener. Kind 4 uses the source task object as the lock instead of a fresh
    * object.
    */
   public final Object lock;
   public final Executor executor;
   public final Object listener;

   public ListenerDispatcher(InlineExecutor direct, CanceledListener canceledListener) {
      this.kind = 0;
      this.lock = new Object();
      this.executor = direct;
      this.listener = canceledListener;
   }

   public ListenerDispatcher(PostingExecutor posting, TaggedTask source, TaskState task) {
      this.kind = 4;
      this.executor = posting;
      this.lock = source;
      this.listener = task;
   }

   public ListenerDispatcher(Executor executor, CompletionListener completionListener) {
      this.kind = 1;
      this.lock = new Object();
      this.executor = executor;
      this.listener = completionListener;
   }

   public ListenerDispatcher(Executor executor, FailureListener failureListener) {
      this.kind = 2;
      this.lock = new Object();
      this.executor = executor;
      this.listener = failureListener;
   }

   public ListenerDispatcher(Executor executor, ResultListener resultListener) {
      this.kind = 3;
      this.lock = new Object();
      this.executor = executor;
      this.listener = resultListener;
   }

   public final void dispatch(TaskState task) {
      switch (this.kind) {
         case 0:
            // Only a canceled task reaches the listener. The TaskRunnable runs directly on this
            // thread and checks the listener again under the same lock.
            if (task.canceled) {
               synchronized (this.lock) {
                  if (this.listener == null) {
                     return;
                  }
               }
               InlineExecutor direct = (InlineExecutor) this.executor;
               TaskRunnable runnable = new TaskRunnable(0, this);
               direct.getClass();
               runnable.run();
            }
            return;
         case 1:
            this.dispatchComplete(task);
            return;
         case 2:
            this.dispatchFailure(task);
            return;
         case 3:
            this.dispatchSuccess(task);
            return;
         // Kind 4 posts every finished task, whatever its outcome.
         default: {
            DeliveryTask delivery = new DeliveryTask(this, task, 4, false);
            ((PostingExecutor) this.executor).execute(delivery);
            return;
         }
      }
   }

   private final void dispatchSuccess(TaskState task) {
      if (task.isSuccessful()) {
         synchronized (this.lock) {
            if (this.listener == null) {
               return;
            }
         }
         this.executor.execute(new DeliveryTask(this, task, 3, false));
         return;
      }
   }

   private final void dispatchFailure(TaskState task) {
      // A task that is neither successful nor canceled counts as failed.
      if (!task.isSuccessful() && !task.canceled) {
         synchronized (this.lock) {
            if (this.listener == null) {
               return;
            }
         }
         this.executor.execute(new DeliveryTask(this, task, 2, false));
         return;
      }
   }

   /**
    * Posts for any outcome, with no condition.
    */
   private final void dispatchComplete(TaskState task) {
      synchronized (this.lock) {
      }
      this.executor.execute(new DeliveryTask(this, task, 1, false));
   }

   /**
    * These forwarding methods are used by kind 4. The listener must then be a TaskState, or the
    * cast fails.
    */
   @Override
   public void onFailure(Exception e) {
      ((TaskState) this.listener).setException(e);
   }

   @Override
   public void onResult(Object result) {
      ((TaskState) this.listener).setResult(result);
   }

   @Override
   public void onCanceled() {
      ((TaskState) this.listener).setCanceled();
   }
}
