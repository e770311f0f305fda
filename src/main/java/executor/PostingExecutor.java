/*
 * Holds no state; each call forwards the task unchanged to MainThread.post.
 */
package executor;

import java.util.concurrent.Executor;

import app.util.MainThread;

/**
 * Runs each task on the main looper.
 */
public final class PostingExecutor implements Executor {
   @Override
   public void execute(Runnable task) {
      MainThread.post(task);
   }
}
