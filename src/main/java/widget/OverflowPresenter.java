/*
 * Wraps a PopupMenu; showOverflow shows it and always returns true, whatever the menu holds.
 */
package widget;

import android.widget.PopupMenu;

/**
 * Shows a toolbar's overflow menu.
 */
public final class OverflowPresenter {
    public final PopupMenu menu;

    public OverflowPresenter(PopupMenu menu) {
        this.menu = menu;
    }

    public boolean showOverflow() {
        this.menu.show();
        return true;
    }
}
