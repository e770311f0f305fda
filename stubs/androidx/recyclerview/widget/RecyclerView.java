// Stand-in for androidx.recyclerview.widget.RecyclerView (served only as an AAR without this member).
package androidx.recyclerview.widget;

import recycler.RowAnimator;

/**
 * A list view holding its row animator.
 */
public class RecyclerView {
    /**
     * A plain public field; androidx's RecyclerView is a view.
     */
    public RowAnimator itemAnimator;
}
