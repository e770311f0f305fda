/*
 * Calls port.initialize for every broadcast and ignores the context and intent. The IntentFilter
 * it was registered with is therefore the only thing that decides which broadcasts count.
 */
package app.printer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives a port's broadcasts and re-initializes the port.
 */
public class PortReceiver extends BroadcastReceiver {

    private final PortBase port;

    /**
     * The kind is not kept: every broadcast re-initializes the port.
     */
    public PortReceiver(int kind, PortBase port) {
        this.port = port;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        port.initialize();
    }
}
