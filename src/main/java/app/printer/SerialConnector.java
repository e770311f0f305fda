/*
 * Talks to a printer over serial streams held in PortBase's fields: connection is read as the
 * InputStream and context as the OutputStream. Writes block while the printer has asked for a
 * pause. Once the reader runs, answers during detection come from outputStream. close stops the
 * reader before it closes both streams.
 */
package app.printer;

import com.gprinter.utils.SerialPortControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import app.config.PrinterContext;
import app.core.PrinterLanguage;
import app.util.MainThread;

/**
 * A printer on a serial device. The streams come from SerialPortControl; the printer paces the
 * writes with XOFF and XON, which ReaderThread mode 2 reads; ProcessCallback is its dispatcher.
 */
public final class SerialConnector extends ProbingPort {
    public final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
    public SerialPortControl control;
    public boolean connected;
    public int bytesRead;
    /**
     * Set by an XOFF from the printer and cleared by an XON; a write waits while it is set.
     */
    public boolean paused;

    public SerialConnector(PrinterContext config) {
        super(null, config);
    }

    @Override
    protected int readNow() throws IOException {
        InputStream input = (InputStream) this.connection;
        // Reads only when available() reports bytes, so a poll never blocks; with nothing waiting
        // it returns 0 without touching the stream.
        return input.available() > 0 ? input.read(this.readBuffer) : 0;
    }

    @Override
    protected ByteArrayOutputStream answers() {
        return this.outputStream;
    }

    @Override
    public void setLanguage(PrinterLanguage language) {
        this.language = language;
        this.config.language = language;
        if (this.listener != null)
            MainThread.post(new ProcessCallback(this, 2));
    }

    @Override
    public boolean write(byte[] data) throws IOException {
        // Returns false at once when there is no output stream or no data, before any waiting.
        if (this.context == null || data == null)
            return false;
        synchronized (this.lock) {
            // A loop rather than a single wait, so a wakeup that finds paused still set waits
            // again; an interrupt becomes InterruptedIOException and nothing is written.
            while (this.paused) {
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                    throw new InterruptedIOException();
                }
            }
        }
        ((OutputStream) this.context).write(data);
        ((OutputStream) this.context).flush();
        return true;
    }

    @Override
    public synchronized boolean close() {
        // Marks the port disconnected first, then stops the reader by clearing running and
        // interrupting it.
        this.connected = false;
        if (this.readerThread != null) {
            this.readerThread.running = false;
            this.readerThread.interrupt();
            this.readerThread = null;
        }
        // A failure closing either stream makes close report false; null streams are skipped.
        try {
            if (this.connection != null)
                ((InputStream) this.connection).close();
            if (this.context != null)
                ((OutputStream) this.context).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
