/*
 * Common base for the printer ports, leaving close and write to subclasses. Its two untyped slots
 * are reused per purpose. Ports keep streams in them, wrapMenuItem keeps an item cache and a
 * Context, and the receiver methods keep a HostActivity and a PortReceiver. Each caller must
 * therefore read back the same types it stored.
 */
package app.printer;

import android.content.Context;
import android.content.IntentFilter;
import android.view.MenuItem;

import java.io.IOException;

import app.host.HostActivity;
import app.menu.MenuItemAdapter;
import app.collection.ItemMap;
import app.menuitem.MenuItemWrapper;

public abstract class PortBase {

    // Shared slots whose type depends on the subclass: host, item map or output stream here,
    // and context, receiver or input stream in connection.
    public Object context;
    public Object connection;

    public PortBase() {
    }

    public PortBase(HostActivity context) {

      this.context = context;
    }

    public PortBase(Context context) {
        this.connection = context;
    }

    public abstract boolean close();

    public abstract boolean write(byte[] data) throws IOException;

    /**
     * Returns items that are not wrappers unchanged. Each MenuItemWrapper gets one
     * MenuItemAdapter, created on the first request and reused afterwards from a cache made on
     * first use.
     */
    public MenuItem wrapMenuItem(MenuItem item) {
        if (item instanceof MenuItemWrapper) {
            MenuItemWrapper supportItem = (MenuItemWrapper) item;
            if (this.context == null) {
                this.context = new ItemMap();
            }
            ItemMap wrappedItems = (ItemMap) this.context;
            MenuItem wrappedItem = (MenuItem) wrappedItems.getOrDefault(item, null);
            if (wrappedItem == null) {
                wrappedItem = new MenuItemAdapter((Context) this.connection, supportItem);
                wrappedItems.put(supportItem, wrappedItem);
            }
            return wrappedItem;
        } else {
            return item;
        }
    }

    public abstract int getType();

    public abstract void initialize();

    public abstract IntentFilter createFilter();

    public void registerReceiver() {
        // Unregistering first keeps a repeated call from registering a second receiver.
        unregisterReceiver();
        IntentFilter filter = this.createFilter();
        // A filter with no actions leaves nothing registered.
        if (filter.countActions() == 0) {
            return;
        }
        if (connection == null) {
            connection = new PortReceiver(3, this);
        }
        ((HostActivity) this.context).hostContext.registerReceiver((PortReceiver) connection, filter);
    }

    public void unregisterReceiver() {
        PortReceiver receiver = (PortReceiver) connection;
        if (receiver != null) {
            try {
                ((HostActivity) context).hostContext.unregisterReceiver(receiver);
            } catch (IllegalArgumentException ignored) {
            }
            connection = null;
        }

    }
}
