/*
 * ensureState creates the Bundle once and then returns that same instance on every call, until
 * state is reassigned.
 */
package dialog;

import android.os.Bundle;

/**
 * A bottom sheet's saved state, created on first use.
 */
public final class BottomSheet {
    public Bundle state;

    public Bundle ensureState() {
        if (this.state == null) {
            this.state = new Bundle();
        }
        return this.state;
    }
}
