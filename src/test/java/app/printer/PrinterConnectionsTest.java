package app.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.PrinterContext;
import app.core.PrinterLanguage;
import app.task.TaskRunnable;
import app.util.ResponseParser;
import holder.ConnectionHolder;
import printing.ConnectionType;
import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class PrinterConnectionsTest extends PrinterTestBase {
    EthernetPort connectWifi(PrinterContext config) {
        new TaskRunnable(5, config).run();
        return (EthernetPort) ConnectionHolder.current;
    }

    @Test
    public void wifiConnectDetectsTheLanguageAndStartsItsThreads() throws Exception {
        printer = new PrinterStandIn("ESC").listen(9100);
        EthernetPort port = connectWifi(config(ConnectionType.WIFI, "127.0.0.1"));
        assertEquals(PrinterLanguage.ESC, port.language);
        assertArrayEquals(ESC_QUERY, printer.received());
        assertTrue(port.readerThread.isAlive() && port.pingThread.isAlive());
        awaitEvent("1");

        // A printer that answers its ping keeps the port open.
        PingThread ping = port.pingThread;
        Process first = null;
        for (int i = 0; i < 100 && (first = ping.process) == null; i++)
            Thread.sleep(50);
        first.waitFor();
        for (int i = 0; i < 100 && ping.process == first && ping.isAlive(); i++)
            Thread.sleep(50);
        assertTrue(port.socket != null && ping.isAlive());
    }

    @Test
    public void wifiProbesInOrderUntilOneAnswers() throws Exception {
        printer = new PrinterStandIn("TSC").listen(9100);
        Thread connect = new Thread(new TaskRunnable(5, config(ConnectionType.WIFI, "127.0.0.1")));
        connect.start();
        while (connect.isAlive()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        assertEquals(PrinterLanguage.TSC, ((EthernetPort) ConnectionHolder.current).language);
        assertEquals("\u0010\u0004\u0002\u001bh\u001b!?", new String(printer.received(), StandardCharsets.ISO_8859_1));
    }

    @Test
    public void wifiKeepsAPresetLanguageAndReportsAFailedConnect() throws Exception {
        PrinterContext config = config(ConnectionType.WIFI, "127.0.0.1");
        config.language = PrinterLanguage.ZPL;
        EthernetPort port = connectWifi(config);
        assertNull(port.readerThread);
        assertSame(port, ConnectionHolder.current);
        awaitEvent("2");

        printer = new PrinterStandIn("ESC").listen(9100);
        port = connectWifi(config);
        assertEquals(PrinterLanguage.ZPL, port.language);
        assertTrue(port.readerThread.isAlive());
        assertEquals(0, printer.received().length);
    }

    @Test
    public void wifiSendsReceivesAndRefusesEmptyWrites() throws Exception {
        printer = new PrinterStandIn("ESC").listen(9100);
        EthernetPort port = connectWifi(config(ConnectionType.WIFI, "127.0.0.1"));
        assertTrue(port.write("PRINT".getBytes()));
        assertFalse(port.write(null));
        assertFalse(port.write(new byte[0]));
        printer.send("OK".getBytes());
        awaitEvent("3:OK");
        assertTrue(new String(printer.received(), StandardCharsets.ISO_8859_1).endsWith("PRINT"));
    }

    @Test
    public void wifiPrinterHangingUpIsADisconnectAndANewConnectClosesTheOldPort() throws Exception {
        printer = new PrinterStandIn("ESC").listen(9100);
        PrinterContext config = config(ConnectionType.WIFI, "127.0.0.1");
        EthernetPort port = connectWifi(config);
        Thread reader = port.readerThread;
        printer.hangUp();
        awaitEvent("2");
        reader.join(2000);
        assertFalse(reader.isAlive());

        config.language = null;
        EthernetPort next = connectWifi(config);
        assertNull(port.socket);
        assertTrue(next != port && next.readerThread.isAlive());
    }

    @Test
    public void wifiCloseStopsTheThreadsAndClosesTheSocket() throws Exception {
        printer = new PrinterStandIn("ESC").listen(9100);
        EthernetPort port = connectWifi(config(ConnectionType.WIFI, "127.0.0.1"));
        Thread reader = port.readerThread;
        Thread ping = port.pingThread;
        assertTrue(port.close());
        reader.join(2000);
        ping.join(5000);
        assertFalse(reader.isAlive() || ping.isAlive());
        assertNull(port.socket);
    }

    @Test
    public void bluetoothConnectProbesOverTheSocketAndReads() throws Exception {
        BluetoothAdapter.getDefaultAdapter().enable();
        Thread connect = new Thread(new TaskRunnable(5, config(ConnectionType.BLUETOOTH, MAC)));
        connect.start();
        BluetoothPort port = null;
        while (port == null || port.connection == null) {
            Thread.sleep(10);
            port = (BluetoothPort) ConnectionHolder.current;
        }
        InputStream sent = shadowOf(port.socket).getOutputStreamSink();
        OutputStream answers = shadowOf(port.socket).getInputStreamFeeder();
        byte[] query = new byte[3];
        assertEquals(3, sent.read(query));
        assertArrayEquals(ESC_QUERY, query);
        answers.write(0x12);
        connect.join(5000);
        assertEquals(PrinterLanguage.ESC, port.language);
        awaitEvent("1");

        assertTrue(port.write("PRINT".getBytes()));
        byte[] printed = new byte[5];
        assertEquals(5, sent.read(printed));
        answers.write("OK".getBytes());
        awaitEvent("3:OK");
        Thread reader = port.readerThread;
        answers.close();
        awaitEvent("2");
        reader.join(2000);
        assertFalse(reader.isAlive());
    }

    @Test
    public void bluetoothOffOrAMalformedAddressOpensNoSocketAndIsALostConnection() throws Exception {
        new TaskRunnable(5, config(ConnectionType.BLUETOOTH, MAC)).run();
        assertNull(((BluetoothPort) ConnectionHolder.current).socket);
        awaitEvent("2");

        events.clear();
        BluetoothAdapter.getDefaultAdapter().enable();
        new TaskRunnable(5, config(ConnectionType.BLUETOOTH, "not a mac")).run();
        BluetoothPort port = (BluetoothPort) ConnectionHolder.current;
        assertNull(port.socket);
        assertFalse(port.write("x".getBytes()));
        awaitEvent("2");
    }

    @Test
    public void responseParserRefusesAnotherLanguagesAnswer() {
        assertEquals(0x12, ResponseParser.parse(new byte[]{0x12}, PrinterLanguage.ESC));
        assertEquals(-1, ResponseParser.parse(new byte[]{0x00}, PrinterLanguage.ESC));
        assertEquals(-1, ResponseParser.parse(new byte[]{0x12, 0x12}, PrinterLanguage.TSC));
        assertEquals(-1, ResponseParser.parse(new byte[]{0x30}, PrinterLanguage.CPCL));
        assertEquals(-1, ResponseParser.parse("OK".getBytes(), PrinterLanguage.ZPL));
        assertEquals(1, ResponseParser.parse("\u0002030,1,0,1245\u0003\r\n".getBytes(), PrinterLanguage.ZPL));
    }
}
