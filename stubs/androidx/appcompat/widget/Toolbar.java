// Stand-in for androidx.appcompat.widget.Toolbar (served only as an AAR without this member).
package androidx.appcompat.widget;

/**
 * A toolbar holding its menu view.
 */
public class Toolbar {
    /**
     * Public here; androidx keeps the menu view private.
     */
    public ActionMenuView menuView;
}
