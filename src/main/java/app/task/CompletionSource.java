/*
 * Holds a TaskState that this source completes. The second constructor also registers a wrapped
 * callback holding this source on an earlier task's state, run by the default executor.
 */
package app.task;

import core.TaggedTask;
import core.TaggedValue;

import executor.PostingExecutor;

import util.Checks;

public final class CompletionSource {
   public final TaskState task;

   public CompletionSource() {
      this.task = new TaskState();
   }

   public CompletionSource(TaggedTask prev) {
      this();
      TaggedValue callback = new TaggedValue(4, this);
      prev.getClass();
      TaggedTask wrapped = new TaggedTask(3, callback);
      PostingExecutor executor = DefaultExecutors.DEFAULT;
      ((TaskState) prev.value).addListener(executor, wrapped);
   }

   public final boolean setException(Exception exception) {
      TaskState t = this.task;
      t.getClass();
      Checks.checkNotNull(exception, "Exception must not be null");
      synchronized (t.lock) {
         // Only the first completion counts: a later call finds complete already set and returns
         // false without touching exception.
         if (t.complete) {
            return false;
         }
         t.complete = true;
         t.exception = exception;
      }
      t.listeners.flush(t);
      return true;
   }
}
