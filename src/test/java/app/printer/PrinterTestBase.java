/*
 * Builds PrinterContext configs whose request handler feeds the event list, and polls that list
 * while idling the main looper so that posted messages get delivered.
 */
package app.printer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;

import app.config.PrinterContext;
import core.TaggedValue;
import holder.ConnectionHolder;
import printing.ConnectionType;
import standin.PrinterStandIn;

/**
 * What the printer connection tests share: the app's listener, which records each event as
 * "what" or "what:bytes", and the closing of the port and the printer after each test.
 */
public abstract class PrinterTestBase {
    /**
     * The three bytes of the ESC query; tests compare what the printer received against them.
     */
    static final byte[] ESC_QUERY = {0x10, 0x04, 0x02};
    static final String MAC = "00:11:22:AA:BB:CC";

    /**
     * A thread-safe list of recorded events in arrival order.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    PrinterStandIn printer;

    @After
    public void tearDown() throws Exception {
        // Closes whatever connection a test left installed, then clears the static slot so the
        // next test starts with none.
        if (ConnectionHolder.current != null)
            ConnectionHolder.current.close();
        ConnectionHolder.current = null;
        if (printer != null)
            printer.close();
    }

    PrinterContext config(ConnectionType type, String address) {
        PrinterContext config = new PrinterContext();
        config.connectionType = type;
        config.address = address;
        // Each main-looper message becomes a string: what alone, or what, a colon and obj decoded
        // as ISO-8859-1; for example what 3 with the bytes OK gives 3:OK.
        config.requestCode = new TaggedValue(0, new Handler(Looper.getMainLooper(), message -> {
            byte[] data = (byte[]) message.obj;
            events.add(message.what + (data == null ? "" : ":" + new String(data, StandardCharsets.ISO_8859_1)));
            return true;
        }));
        return config;
    }

    void awaitEvent(String event) throws InterruptedException {
        // Up to 250 rounds of idling plus a 20 ms sleep, about five seconds, before the assertion
        // fails and lists what did arrive.
        for (int i = 0; i < 250 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(events + " lacks " + event, events.contains(event));
    }
}
