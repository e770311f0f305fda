// Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (served only as an AAR
// without this member).
package androidx.recyclerview.widget;

/**
 * A staggered grid layout that lays out nothing.
 */
public class StaggeredGridLayoutManager {
    /**
     * Checks for gaps between the spans; with nothing laid out there are none.
     */
    public boolean checkForGaps() {
        // Always false here, whereas androidx inspects the laid-out spans.
        return false;
    }
}
