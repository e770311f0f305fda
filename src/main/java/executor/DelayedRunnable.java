/*
 * getAndSet swaps in null atomically. When run races with itself or with a cancel, only one caller
 * gets the task, and later runs do nothing.
 */
package executor;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Runs its pending task at most once; clearing pending beforehand cancels it.
 */
public final class DelayedRunnable implements Runnable {
    public final AtomicReference<Runnable> pending;

    public DelayedRunnable(Runnable task) {
        this.pending = new AtomicReference<>(task);
    }

    @Override
    public void run() {
        Runnable task = this.pending.getAndSet(null);
        if (task != null) {
            task.run();
        }
    }
}
