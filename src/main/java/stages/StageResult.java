/*
 * A plain mutable box carrying one result value, unchecked.
 */
package stages;

/**
 * The value that a delivered step produced.
 */
public final class StageResult {
    public Object value;
}
