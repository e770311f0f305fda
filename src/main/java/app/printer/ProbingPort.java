/*
 * Finds out which command language a serial or USB printer speaks by sending each language's
 * status query in turn and parsing the first answer. Subclasses supply readNow, answers and
 * setLanguage. queryLanguage chooses its read path by whether readerThread is set. lock guards the
 * answer buffer and is also what queryLanguage waits on. The PortBase broadcast hooks are closed
 * off with UnsupportedOperationException.
 */
package app.printer;

import android.content.Context;
import android.content.IntentFilter;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import app.config.PrinterContext;
import app.core.PrinterLanguage;
import app.util.ResponseParser;
import core.TaggedValue;

/**
 * The language probe that the serial and USB ports share: each language's status query, sent in
 * turn until the printer answers one. Before the reader runs, the answer is read from the port
 * itself; after, from what the reader collects.
 */
public abstract class ProbingPort extends PortBase {
    public final Object lock = new Object();
    /**
     * 128 bytes, so a direct read sees at most that many bytes of an answer per poll.
     */
    public final byte[] readBuffer = new byte[128];
    public final TaggedValue listener;
    public PrinterContext config;
    public PrinterLanguage language;
    public ReaderThread readerThread;

    protected ProbingPort(Context context, PrinterContext config) {
        super(context);
        this.config = config;
        this.listener = config.requestCode;
        this.language = config.language;
    }

    /**
     * Reads what the printer has sent so far into readBuffer: the count, or 0 or less for nothing.
     */
    protected abstract int readNow() throws IOException;

    /**
     * The answers that the reader collects.
     */
    protected abstract ByteArrayOutputStream answers();

    public abstract void setLanguage(PrinterLanguage language);

    public final int queryLanguage(PrinterLanguage language) throws IOException {
        ByteArrayOutputStream answers = this.answers();
        // Cleared first, under lock, so bytes left from an earlier query are not taken as this
        // language's answer.
        synchronized (this.lock) {
            answers.reset();
        }
        this.write(statusQuery(language));
        // A deadline two seconds from now; with four languages, a silent printer costs about eight
        // seconds of detection.
        long timeoutMillis = SystemClock.elapsedRealtime() + 2000L;
        byte[] response = new byte[0];
        while (response.length == 0 && timeoutMillis > SystemClock.elapsedRealtime()) {
            try {
                if (this.readerThread == null) {
                    // A negative count becomes zero, so an empty copy means nothing was read; for
                    // example, readNow returning -1 gives an empty response and a 100 ms sleep.
                    response = Arrays.copyOf(this.readBuffer, Math.max(this.readNow(), 0));
                    if (response.length == 0) {
                        Thread.sleep(100L);
                    }
                } else {
                    synchronized (this.lock) {
                        // Waits at most 100 ms, then snapshots whatever the reader has gathered so
                        // far, empty or not.
                        this.lock.wait(100L);
                        response = answers.toByteArray();
                    }
                }
            } catch (InterruptedException e) {
            }
        }
        // -1 stands both for no answer in time and for bytes that do not parse as this language.
        return response.length > 0 ? ResponseParser.parse(response, language) : -1;
    }

    /**
     * Probes ESC, CPCL, TSC and ZPL in that order and keeps the first that answers.
     */
    public final void detectLanguage() throws IOException {
        for (PrinterLanguage candidate : PrinterLanguage.values()) {
            // A candidate whose query gives -1 is skipped; if none answers, setLanguage is never
            // called and language keeps its old value.
            if (this.queryLanguage(candidate) != -1) {
                this.setLanguage(candidate);
                return;
            }
        }
    }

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

    static byte[] statusQuery(PrinterLanguage language) {
        switch (language) {
            case ESC:
                return new byte[]{0x10, 0x04, 0x02};
            case CPCL:
                return new byte[]{0x1B, 0x68};
            case TSC:
                return new byte[]{0x1B, 0x21, 0x3F};
            default:
                return "~HS".getBytes();
        }
    }
}
