/*
 * Mutable settings that a caller fills in before a connect. The probing ports read address,
 * context, language and requestCode from it. They write the language they settle on back into
 * language, so a later USB connect with the same object announces that language instead of
 * detecting it again.
 */
package app.config;

import android.content.Context;

import app.core.PrinterLanguage;
import core.TaggedValue;
import printing.ConnectionType;

/**
 * What a connect needs: how and where to reach the printer, and who hears of it.
 */
public final class PrinterContext {
    /**
     * Which transport the connect uses, and so how address is read.
     */
    public ConnectionType connectionType;
    /** The Bluetooth MAC, the IP address, the serial device path or the USB device name. */
    public String address;
    /** The listener, told of the language, received bytes and a disconnect. */
    public TaggedValue requestCode;
    /** The printer's language; null has the port detect it. */
    public PrinterLanguage language;
    /** Set on a Bluetooth connect. */
    public String deviceName;
    /** Reaches the UsbManager for a USB connect. */
    public Context context;
}
