/*
 * Supplies a single value on demand through get, which takes no argument.
 */
package app.supplier;

public interface ValueProvider {
    Object get();
}
