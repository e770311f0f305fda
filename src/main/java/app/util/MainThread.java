/*
 * Posts tasks to the main thread, creating a new Handler on the main Looper for each call.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;

public final class MainThread {
    /**
     * Runs the task on the main looper.
     */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
