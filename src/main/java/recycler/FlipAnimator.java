/*
 * The ValueAnimator runs from 0f to 1f and is created with the object; state starts at 0.
 */
package recycler;

import android.animation.ValueAnimator;

/**
 * A flip between 0 and 1, with the state of its animation.
 */
public final class FlipAnimator {
    public int state;
    public final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
}
