package app.menuitem;

import android.view.MenuItem;

/**
 * A MenuItem supplied by the app, to be wrapped before use.
 */
public interface MenuItemWrapper extends MenuItem {
}
