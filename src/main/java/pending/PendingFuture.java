package pending;

import java.util.concurrent.CompletableFuture;

/**
 * A result that is not there yet; it can be completed or cancelled.
 */
public final class PendingFuture extends CompletableFuture<Object> {
}
