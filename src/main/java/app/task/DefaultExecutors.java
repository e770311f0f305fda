/*
 * Holds one shared static PostingExecutor instance.
 */
package app.task;

import executor.PostingExecutor;

public final class DefaultExecutors {
   /**
    * Delivers on the main thread.
    */
   public static final PostingExecutor DEFAULT = new PostingExecutor();
}
