/*
 * schedule forwards each TaggedValue unchanged to MainThread.post; Scheduler keeps no queue of its
 * own.
 */
package scheduler;

import app.supplier.TaskQueue;
import app.util.MainThread;
import core.TaggedValue;

/**
 * Queues tasks on the main looper.
 */
public final class Scheduler implements TaskQueue {
    public void schedule(TaggedValue task) {
        MainThread.post(task);
    }
}
