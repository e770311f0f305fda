/*
 * view and listView refer to the same ListView. shouldAnimate asks it whether it can scroll down
 * for positive velocity and up for negative velocity, and it never animates at zero velocity.
 */
package scroll;

import android.view.View;
import android.widget.ListView;

/**
 * Auto-scrolls a ListView along its fling ramp while it can still scroll.
 */
public final class ScrollHelper {
    public boolean animating;
    public boolean needsReset;
    public boolean needsCancel;
    public final FlingState scroller;
    public final View view;
    public final ListView listView;

    public ScrollHelper(ListView listView) {
        this.view = listView;
        this.listView = listView;
        // A new FlingState starts with stopTime -1, so its ramp has no stop until one is set.
        this.scroller = new FlingState();
    }

    /**
     * Whether the list can still scroll in the direction of the scroller's velocity.
     */
    public boolean shouldAnimate() {
        float velocity = this.scroller.targetVelocity;
        if (velocity == 0.0F) {
            return false;
        }
        return this.listView.canScrollList(velocity > 0.0F ? 1 : -1);
    }
}
