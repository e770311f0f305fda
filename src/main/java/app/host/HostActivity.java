/*
 * Holds one Context, fixed at construction, for ports to register their receivers on.
 */
package app.host;

import android.content.Context;

/**
 * The host on whose context a port's receiver is registered.
 */
public class HostActivity {

    public final Context hostContext;

    public HostActivity(Context hostContext) {
        this.hostContext = hostContext;
    }
}
