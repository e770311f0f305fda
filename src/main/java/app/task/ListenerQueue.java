/*
 * A thread-safe FIFO of dispatchers, which TaskState drains once the task completes.
 */
package app.task;

import java.util.ArrayDeque;

/**
 * The dispatchers waiting on a task. flush takes each one off the queue before it dispatches, so
 * each runs once however often flush is called.
 */
public final class ListenerQueue {
   private final ArrayDeque<ListenerDispatcher> queue = new ArrayDeque<>();

   public final void add(ListenerDispatcher dispatcher) {
      synchronized (this.queue) {
         this.queue.add(dispatcher);
      }
   }

   public final void flush(TaskState task) {
      while (true) {
         ListenerDispatcher dispatcher;
         synchronized (this.queue) {
            dispatcher = this.queue.poll();
         }
         // Each dispatch runs outside the queue's lock, so a dispatcher may add another, and this
         // same loop then picks it up; flush returns only when the queue is empty.
         if (dispatcher == null) {
            return;
         }
         dispatcher.dispatch(task);
      }
   }
}
