/*
 * closed starts false and is set to true by FlowOperators.produce after the producer's step has
 * returned.
 */
package handles;

/**
 * A handle that produce opens for a producer and closes once the producer's step is done.
 */
public final class Handle {
    public boolean closed;
}
