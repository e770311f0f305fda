package app.supplier;

/**
 * The queue that frame requests go to; Scheduler is the one kind.
 */
public interface TaskQueue {
}
