/*
 * One class serves two unrelated roles, and the caller must choose the value type to match: a
 * Handler for the event methods, or a CompletionSource or FrameRequest for run. A mismatch fails
 * with ClassCastException.
 */
package core;

import android.os.Handler;

import app.task.CompletionSource;
import frame.FrameRequest;

/**
 * A value under a kind. As a printer's listener (PrinterContext.requestCode), value is the app's
 * Handler, and each event reaches it as a Message whose what names the event. As a Runnable,
 * kind 4 cancels the task of the CompletionSource in value, and kind 18 runs the FrameRequest in
 * value.
 */
public final class TaggedValue implements Runnable {
    /**
     * The what codes a Handler sees; a receiver switches on these to tell the events apart.
     */
    public static final int LANGUAGE_CHANGED = 1;
    public static final int DISCONNECTED = 2;
    public static final int RECEIVED = 3;

    public final int kind;
    public final Object value;

    public TaggedValue(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    public void onLanguageChanged() {
        this.send(LANGUAGE_CHANGED, null);
    }

    public void onDisconnected() {
        this.send(DISCONNECTED, null);
    }

    /**
     * Bytes that the printer sent; they arrive as the Message's obj.
     */
    public void onReceived(byte[] data) {
        this.send(RECEIVED, data);
    }

    private void send(int what, Object data) {
        ((Handler) this.value).obtainMessage(what, data).sendToTarget();
    }

    @Override
    public void run() {
        // Any kind other than 4 is run as a FrameRequest, not only kind 18.
        if (this.kind == 4) {
            ((CompletionSource) this.value).task.setCanceled();
        } else {
            ((FrameRequest) this.value).run();
        }
    }
}
