// Stand-in for the sign-in service's error reporter.
package session;

import event.ErrorEvent;

/**
 * Passes sign-in errors to its sink.
 */
public class ErrorReporter {
    public final Sink sink;

    public ErrorReporter(Sink sink) {
        this.sink = sink;
    }

    /**
     * Receives each error.
     */
    public interface Sink {
        void onError(ErrorEvent event);
    }
}
