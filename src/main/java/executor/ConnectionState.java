/*
 * The queue is guarded by its own monitor. execute holds that monitor only for the add and submits
 * the drain after releasing it, so the executor is never called inside the lock. One drain task is
 * submitted per runnable.
 */
package executor;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

import app.task.TaskRunnable;

/**
 * Runs the Runnables that it is given one at a time, in order, on its executor: each execute
 * queues one and starts a drain (TaskRunnable kind 2), which returns at once when another runs.
 */
public final class ConnectionState implements Executor {
   public final ArrayDeque<Runnable> queue = new ArrayDeque<>();
   public final Executor executor;
   public WorkerState state = WorkerState.IDLE;
   public long runCount;

   public ConnectionState(Executor executor) {
      this.executor = executor;
   }

   @Override
   public void execute(Runnable runnable) {
      synchronized (this.queue) {
         this.queue.add(runnable);
      }
      this.executor.execute(new TaskRunnable(2, this));
   }
}
