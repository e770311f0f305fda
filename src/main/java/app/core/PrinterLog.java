/*
 * Forwards messages to the Android log, either at a given priority and tag or at debug level.
 */
package app.core;

import android.util.Log;

public final class PrinterLog {
    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public static void logMessage(String msg) {
        Log.d("", msg);
    }
}
