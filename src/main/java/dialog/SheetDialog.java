/*
 * Each action is polled off the queue before it runs. When all is true, an action that queues more
 * work has that work picked up by the same loop.
 */
package dialog;

import java.util.ArrayDeque;

/**
 * A sheet dialog's queue of pending actions.
 */
public final class SheetDialog {
    public final ArrayDeque<Runnable> pending = new ArrayDeque<>();

    /**
     * Runs the first pending action, or every pending one when all is true.
     */
    public void executePending(boolean all) {
        Runnable next;
        while ((next = this.pending.poll()) != null) {
            next.run();
            if (!all) {
                return;
            }
        }
    }
}
