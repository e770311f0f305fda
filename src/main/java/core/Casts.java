/*
 * Throws a ClassCastException naming the value's class, or null, for an unexpected element.
 */
package core;

public final class Casts {
    /**
     * Reports a value that does not have the type that its list promised.
     */
    public static void fail(Object value) {
        throw new ClassCastException(value == null ? "null" : value.getClass().getName());
    }
}
