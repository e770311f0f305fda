/*
 * Static pass-throughs to a Context's attribution-tag calls, each returning exactly what the
 * Context returns.
 */
package app.compat;

import android.content.Context;

/**
 * Attribution-tag calls on a Context (API 30+).
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    public static String getAttributionTag(Context context) {
        return context.getAttributionTag();
    }

    public static Context createAttributionContext(Context context, String tag) {
        return context.createAttributionContext(tag);
    }
}
