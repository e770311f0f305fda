package views;

import java.util.WeakHashMap;

/**
 * Per-view data, kept without holding the views alive.
 */
public final class ViewSupport {
    public static final WeakHashMap weakMap = new WeakHashMap();
}
