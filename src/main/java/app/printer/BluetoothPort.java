/*
 * Talks to a printer over a Bluetooth socket. write sends bytes on the output stream kept in the
 * inherited context slot. sendAndRead sends one language's status query and waits up to two
 * seconds for a reply. The reply is read either by polling the input stream in the connection slot
 * or, when a ReaderThread is attached, from responseBuffer, which that thread fills under lock and
 * signals with notifyAll. Listener events go out as ConnectionTask objects through
 * MainThread.post.
 */
package app.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

import core.TaggedValue;
import app.core.PrinterLanguage;
import app.core.PrinterLog;
import app.config.PrinterContext;
import app.util.MainThread;
import app.util.ResponseParser;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.util.Log;

public final class BluetoothPort extends PortBase {
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Guards responseBuffer: ReaderThread appends to it and calls notifyAll, while sendAndRead
     * waits on this monitor.
     */
    public final Object lock;

    /**
     * Scratch space the reader thread refills on each read; bytesRead tells how much of it is
     * valid.
     */
    public final byte[] readBuffer;

    public final ByteArrayOutputStream responseBuffer;
    public String address;

    public BluetoothAdapter adapter;

    public PrinterContext config;

    public BluetoothDevice device;

    /**
     * Taken from the config's requestCode; while it is null, no ConnectionTask is ever posted.
     */
    public final TaggedValue listener;

    public ReaderThread readerThread;

    public BluetoothSocket socket;

    public PrinterLanguage language;

    /**
     * Starts at -1 and is overwritten by ReaderThread with the result of each read.
     */
    public int bytesRead;

    public BluetoothPort(PrinterContext config) {
        this.adapter = null;
        this.language = null;
        this.readBuffer = new byte[128];
        this.bytesRead = -1;
        this.readerThread = null;
        this.lock = new Object();
        this.config = null;
        this.responseBuffer = new ByteArrayOutputStream();
        this.config = config;
        this.address = config.address;
        this.listener = config.requestCode;
        this.language = config.language;
    }

    public final void notifyConnectionLost() {
        if (this.listener != null)
            MainThread.post(new ConnectionTask(this, 3));
    }

    /**
     * Clears references and stops the reader before closing the socket and streams. The first
     * IOException ends the sequence and returns false, so the steps after it are skipped.
     */
    @Override
    public final synchronized boolean close() {
        try {
            this.config = null;
            this.language = null;
            if (this.adapter != null)
                this.adapter = null;
            ReaderThread reader = this.readerThread;
            if (reader != null) {
                // The flag ends the reader loop at its next check, and closing the socket below
                // makes a read that is still blocked fail.
                reader.running = false;
                reader.interrupt();
                this.readerThread = null;
            }
            BluetoothSocket bluetoothSocket = this.socket;
            if (bluetoothSocket != null)
                bluetoothSocket.close();
            if (this.device != null)
                this.device = null;
            InputStream inputStream = (InputStream) connection;
            if (inputStream != null)
                inputStream.close();
            OutputStream outputStream = (OutputStream) this.context;
            if (outputStream != null)
                outputStream.close();
            ByteArrayOutputStream byteArrayOutputStream = this.responseBuffer;
            if (byteArrayOutputStream != null)
                byteArrayOutputStream.close();
            this.address = null;
            PrinterLog.log(5, "", "close success");
            return true;
        } catch (IOException ioe) {
            PrinterLog.log(5, "", "close error" + ioe);
            return false;
        }
    }

    /**
     * Returns false without sending when the socket, the output stream or data is null. An
     * IOException posts code 4, which ConnectionTask treats as a disconnect, and is then rethrown.
     */
    @Override
    public final boolean write(byte[] data) throws IOException {
        if (this.socket == null || this.context == null || data == null)
            return false;
        try {
            ((OutputStream) this.context).write(data, 0, data.length);
            ((OutputStream) this.context).flush();
            return true;
        } catch (IOException e) {
            Log.e("", "Exception occur while sending data immediately: ", e);
            if (this.listener != null)
                MainThread.post(new ConnectionTask(this, 4));
            throw e;
        }
    }

    /**
     * Returns -1 for a null language or when no reply arrives within 2000 ms; otherwise it returns
     * what ResponseParser.parse makes of the reply bytes.
     */
    public final int sendAndRead(PrinterLanguage language) throws IOException {
        int available = -1;
        if (language == null)
            return available;
        synchronized (this.lock) {
            // Old bytes are dropped so that the reply collected below belongs to this query only.
            if (this.responseBuffer.size() > 0)
                this.responseBuffer.reset();
        }
        switch (language) {
            case TSC:
                write(new byte[]{0x1B, 0x21, 0x3F});
                break;
            case CPCL:
                write(new byte[]{0x1B, 0x68});
                break;
            case ESC:
                write(new byte[]{0x10, 0x04, 0x02});
                break;
            case ZPL:
                write("~HS".getBytes());
                break;
        }
        long currentTime = SystemClock.elapsedRealtime();
        long timeoutMillis = currentTime + 2000L;
        byte[] response = null;
        int responseLen = 0;
        if (this.readerThread == null) {
            // No reader thread: poll the stream directly until data arrives or the timeout passes
            while (true) {
                if (((InputStream) connection) != null && ((InputStream) connection).available() > 0) {
                    // The array is sized to the bytes available when data is first seen, and the
                    // loop breaks after that one read.
                    if (response == null)
                        response = new byte[((InputStream) connection).available()];
                    responseLen = ((InputStream) connection).read(response);
                }
                if (responseLen > 0)
                    break;
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedException) {
                }
                if (timeoutMillis <= SystemClock.elapsedRealtime())
                    break;
            }
        } else {
            synchronized (this.lock) {
                // For ZPL the loop has no buffer check, so it always waits out the full two
                // seconds and collects everything the reader adds meanwhile.
                if (language == PrinterLanguage.ZPL) {
                    while (timeoutMillis > SystemClock.elapsedRealtime()) {
                        try {
                            this.lock.wait(1000L);
                        } catch (InterruptedException interruptedException) {
                        }
                    }
                } else {
                    // Other languages stop waiting as soon as any byte is buffered. For example, a
                    // reply landing at 300 ms wakes the wait through notifyAll and ends the loop
                    // well before the deadline.
                    while (this.responseBuffer.size() == 0 && timeoutMillis > SystemClock.elapsedRealtime()) {
                        try {
                            this.lock.wait(500L);
                        } catch (InterruptedException interruptedException) {
                        }
                    }
                }
                if (this.responseBuffer != null && this.responseBuffer.size() > 0) {
                    responseLen = this.responseBuffer.size();
                    response = this.responseBuffer.toByteArray();
                }
            }
        }
        if (responseLen > 0)
            return ResponseParser.parse(response, language);
        return available;
    }

    /**
     * Stores the language in the port and its shared config, then posts code 2 so that the
     * listener's onLanguageChanged runs.
     */
    public final void setLanguage(PrinterLanguage language) {
        this.language = language;
        this.config.language = language;
        if (this.listener != null)
            MainThread.post(new ConnectionTask(this, 2));
    }

    /**
     * These base-class hooks are not supported by this port and throw
     * UnsupportedOperationException.
     */
    @Override
    public final IntentFilter createFilter() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int getType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void initialize() {
        throw new UnsupportedOperationException();
    }
}
