/*
 * Connects to a USB printer through the Android USB host API. open looks up the device by name,
 * claims its first interface, picks the bulk endpoints and settles the language. Only after that
 * does it start a mode 3 ReaderThread, so detection reads the device directly through readNow.
 * Reads and writes are synchronous bulk transfers. close releases the interface and drops the
 * connection, so any later write fails.
 */
package app.printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import app.config.PrinterContext;
import app.core.PrinterLanguage;
import app.util.MainThread;

/**
 * A printer on a USB device: bulk transfers out to it and in from it, which ReaderThread mode 3
 * reads. The Context that reaches the UsbManager stays in connection.
 */
public final class UsbWorker extends ProbingPort {
    public final ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    public UsbDeviceConnection deviceConnection;
    public UsbInterface usbInterface;
    /**
     * The bulk endpoint that the printer answers on; outEndpoint takes what is sent.
     */
    public UsbEndpoint endpoint;
    public UsbEndpoint outEndpoint;

    public UsbWorker(PrinterContext config) {
        super(config.context, config);
    }

    /**
     * Opens the device that the address names, claims its interface, detects the language and
     * starts the reader. With no such device, nothing is opened.
     */
    public void open() {
        // The Context passed to the constructor is read back from connection to reach the
        // UsbManager.
        UsbManager manager = (UsbManager) ((Context) this.connection).getSystemService(Context.USB_SERVICE);
        UsbDevice device = manager.getDeviceList().get(this.config.address);
        // Stops quietly when the name is not in the device list or opening fails; deviceConnection
        // then stays null and every later write returns false.
        if (device == null || (this.deviceConnection = manager.openDevice(device)) == null)
            return;
        this.usbInterface = device.getInterface(0);
        this.deviceConnection.claimInterface(this.usbInterface, true);
        for (int i = 0; i < this.usbInterface.getEndpointCount(); i++) {
            UsbEndpoint candidate = this.usbInterface.getEndpoint(i);
            // Only bulk endpoints count: an IN endpoint becomes endpoint and any other becomes
            // outEndpoint, so when there are several, the last of each kind wins.
            if (candidate.getType() != UsbConstants.USB_ENDPOINT_XFER_BULK)
                continue;
            if (candidate.getDirection() == UsbConstants.USB_DIR_IN)
                this.endpoint = candidate;
            else
                this.outEndpoint = candidate;
        }
        try {
            // Without a listener, nothing is detected or announced; with a preset language, that
            // language is only announced again. A failed detection closes the port and starts no
            // reader.
            if (this.listener != null) {
                if (this.language == null)
                    this.detectLanguage();
                else
                    this.setLanguage(this.language);
            }
        } catch (IOException e) {
            this.close();
            return;
        }
        (this.readerThread = new ReaderThread(this, 3)).start();
    }

    @Override
    protected int readNow() {
        // Up to 128 bytes within 200 ms; a timeout or an error gives a negative count, which
        // queryLanguage treats as nothing read.
        return this.deviceConnection.bulkTransfer(this.endpoint, this.readBuffer, this.readBuffer.length, 200);
    }

    @Override
    protected ByteArrayOutputStream answers() {
        return this.outputBuffer;
    }

    @Override
    public void setLanguage(PrinterLanguage language) {
        this.language = language;
        this.config.language = language;
        if (this.listener != null)
            MainThread.post(this.listener::onLanguageChanged);
    }

    @Override
    public boolean write(byte[] data) {
        UsbDeviceConnection device = this.deviceConnection;
        // True only when every byte went out within 3000 ms; sending 10 bytes needs bulkTransfer
        // to return 10.
        return device != null && data != null
                && device.bulkTransfer(this.outEndpoint, data, data.length, 3000) == data.length;
    }

    @Override
    public synchronized boolean close() {
        if (this.readerThread != null) {
            this.readerThread.running = false;
            this.readerThread = null;
        }
        // Releases the interface before closing the connection; nulling the connection makes a
        // second close do nothing.
        if (this.deviceConnection != null) {
            this.deviceConnection.releaseInterface(this.usbInterface);
            this.deviceConnection.close();
            this.deviceConnection = null;
        }
        return true;
    }
}
