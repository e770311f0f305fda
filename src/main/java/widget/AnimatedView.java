/*
 * A View subclass that holds a Runnable field and makes drawableStateChanged public, deferring
 * entirely to View's own behavior.
 */
package widget;

import android.content.Context;
import android.view.View;

/**
 * A view that refreshes its drawable state through a pending update.
 */
public class AnimatedView extends View {
    public Runnable pendingUpdate;

    public AnimatedView(Context context) {
        super(context);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
