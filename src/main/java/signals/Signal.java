/*
 * Stores a raised value and hands it to whichever waiter is registered at that moment. raise
 * records the value and detaches the waiter under the monitor, then resumes that waiter's
 * continuation with the value.
 */
package signals;

import coroutines.SignalState;

/**
 * A value raised once others wait for it; the waiter, if any, is resumed with the value.
 * The fields change only while holding this signal's monitor.
 */
public final class Signal {
    public Object value;
    public boolean raised;
    public SignalState waiter;

    public void raise(Object value) {
        SignalState toResume;
        synchronized (this) {
            this.value = value;
            this.raised = true;
            toResume = this.waiter;
            // Clearing the waiter under the lock means a second raise finds none, so one
            // continuation is never resumed twice.
            this.waiter = null;
        }
        // Resumes outside the lock, so the waiter runs on with nothing held.
        if (toResume != null) {
            toResume.continuation.resumeWith(value);
        }
    }
}
