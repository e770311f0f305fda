// Stand-in for androidx.appcompat.widget.ActionMenuView (served only as an AAR without this member).
package androidx.appcompat.widget;

import widget.OverflowPresenter;

/**
 * A toolbar's menu view holding its overflow presenter.
 */
public class ActionMenuView {
    /**
     * A plain public field here; androidx keeps its presenter private inside a view.
     */
    public OverflowPresenter presenter;
}
