/*
 * A PortBase used only as a listener. Its filter selects USB detach broadcasts, and its
 * initialize, which a PortReceiver calls for each broadcast, closes whatever port
 * ConnectionHolder.current holds.
 */
package app.printer;

import android.content.IntentFilter;
import android.hardware.usb.UsbManager;

import app.host.HostActivity;
import holder.ConnectionHolder;
import printing.ConnectionType;

/**
 * Watches for a USB device being detached and closes the current connection.
 */
public class PortWatcher extends PortBase {

    public PortWatcher(HostActivity host) {
        super(host);
    }

    @Override
    public IntentFilter createFilter() {
        return new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
    }

    @Override
    public void initialize() {
        // Any detach closes the current port, whether or not it is the detached device or even a
        // USB port; null means there is nothing to do.
        PortBase current = ConnectionHolder.current;
        if (current != null) {
            current.close();
        }
    }

    @Override
    public int getType() {
        return ConnectionType.USB.ordinal();
    }

    @Override
    public boolean close() {
        unregisterReceiver();
        return true;
    }

    @Override
    public boolean write(byte[] data) {
        return false;
    }
}
