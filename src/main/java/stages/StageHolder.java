/*
 * A single mutable slot, with no synchronization of its own.
 */
package stages;

/**
 * Holds the value that a stage runs on; forward may replace it with the stage's result.
 */
public final class StageHolder {
    public Object value;
}
