/*
 * Robolectric tests for three helpers: context resolution in ContextUtils, the menu-item wrapping
 * that a PortBase offers, and PortWatcher's USB-detach receiver, which closes the port held in
 * ConnectionHolder.current. Port is a minimal PortBase whose close records that it ran, so the
 * detach test can observe the broadcast's effect.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbManager;
import android.view.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import app.context.ContextUtils;
import app.host.HostActivity;
import app.menu.MenuItemAdapter;
import app.menuitem.MenuItemWrapper;
import app.printer.PortBase;
import app.printer.PortWatcher;
import holder.ConnectionHolder;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {

    /**
     * A RoboMenuItem that also implements MenuItemWrapper, the kind of item that wrapMenuItem
     * adapts.
     */
    static class W extends RoboMenuItem implements MenuItemWrapper {
    }

    static class Port extends PortBase {
        boolean closed;

        Port(Context context) {
            super(context);
        }

        /**
         * The context-free constructor is enough for a port that only sits in
         * ConnectionHolder.current.
         */
        Port() {
        }

        @Override
        public boolean close() {
            // Records the call so the detach test can check that the broadcast reached this port.
            closed = true;
            return true;
        }

        @Override
        public boolean write(byte[] data) {
            return false;
        }

        @Override
        public int getType() {
            return 0;
        }

        @Override
        public void initialize() {
        }

        @Override
        public IntentFilter createFilter() {
            return new IntentFilter();
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contextUtils() {
        assertSame(app, ContextUtils.resolveAppContext(app));
        // An attribution context keeps its tag through resolveAppContext, so resolution does not
        // fall back to the plain Application here.
        Context tagged = ContextUtils.resolveAppContext(app.createAttributionContext("printing"));
        assertEquals("printing", tagged.getAttributionTag());
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertSame(app, ContextUtils.findApplication(activity));
        assertSame(app, ContextUtils.findApplication(new ContextWrapper(activity)));
        // A plain wrapper over a non-Application base still reaches the app through getApplicationContext().
        assertSame(app, ContextUtils.findApplication(new ContextWrapper(app.getBaseContext())));
        // A tagged context is not the Application, yet its application context is.
        assertSame(app, ContextUtils.findApplication(app.createAttributionContext("printing")));
    }

    @Test
    public void wrapMenuItem() {
        Port port = new Port(app);
        W item = new W();
        MenuItem wrapped = port.wrapMenuItem(item);
        assertTrue(wrapped instanceof MenuItemAdapter);
        // Wrapping the same item again returns the very same adapter instance.
        assertSame(wrapped, port.wrapMenuItem(item));
        // The adapter's setters return the adapter itself and pass the change through to the
        // wrapped item.
        assertSame(wrapped, wrapped.setTitle("Print"));
        assertEquals("Print", item.getTitle());
        MenuItem plain = new RoboMenuItem();
        // An item that is not a MenuItemWrapper comes back unchanged.
        assertSame(plain, port.wrapMenuItem(plain));
    }

    @Test
    public void registerReceiver() {
        Port current = new Port();
        // The watcher acts on the static current connection, so the test installs one and clears
        // it in finally, keeping later tests unaffected.
        ConnectionHolder.current = current;
        try {
            PortWatcher watcher = new PortWatcher(new HostActivity(app));
            watcher.registerReceiver();
            assertEquals(1, Shadows.shadowOf(app).getRegisteredReceivers().size());
            assertTrue(Shadows.shadowOf(app).getRegisteredReceivers().get(0).intentFilter
                    .hasAction(UsbManager.ACTION_USB_DEVICE_DETACHED));
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED));
            // The receiver runs on the main looper, which must be idled before close can have
            // happened.
            ShadowLooper.idleMainLooper();
            assertTrue(current.closed);
            watcher.unregisterReceiver();
            assertTrue(Shadows.shadowOf(app).getRegisteredReceivers().isEmpty());
            // A second unregister, with no receiver left, must not throw.
            watcher.unregisterReceiver();
            // A watcher whose filter has no actions registers nothing, as the following check
            // shows.
            new PortWatcher(new HostActivity(app)) {
                @Override
                public IntentFilter createFilter() {
                    return new IntentFilter();
                }
            }.registerReceiver();
            assertTrue(Shadows.shadowOf(app).getRegisteredReceivers().isEmpty());
        } finally {
            ConnectionHolder.current = null;
        }
    }
}
