/*
 * Both fields are final and set only by the constructor, so a pair never changes once made.
 * Nothing here calls dismissListener.
 */
package dialog;

import android.content.DialogInterface;

/**
 * A shown dialog paired with the listener told when it is dismissed.
 */
public final class DismissDialog {
    public final DialogInterface.OnDismissListener dismissListener;
    public final DialogInterface shownDialog;

    public DismissDialog(DialogInterface.OnDismissListener dismissListener, DialogInterface shownDialog) {
        this.dismissListener = dismissListener;
        this.shownDialog = shownDialog;
    }
}
