package app.collection;

import android.view.MenuItem;

import java.util.HashMap;

/**
 * Maps each app menu item to its wrapping item.
 */
public final class ItemMap extends HashMap<MenuItem, MenuItem> {
}
