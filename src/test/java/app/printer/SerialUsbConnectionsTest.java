/*
 * Tests the serial and USB printer connectors against a PrinterStandIn: the serial side talks over
 * a socat pseudo-terminal pair, the USB side through a shadowed UsbDeviceConnection whose bulk
 * transfers go to the printer object. Each test starts a connection with TaskRunnable(5, config),
 * reads the connector back from ConnectionHolder.current, and checks language detection, reads,
 * writes and the event 2 that a failed line produces.
 */
package app.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import app.config.PrinterContext;
import app.core.PrinterLanguage;
import app.task.TaskRunnable;
import holder.ConnectionHolder;
import printing.ConnectionType;
import standin.PrinterStandIn;

@RunWith(RobolectricTestRunner.class)
public class SerialUsbConnectionsTest extends PrinterTestBase {
    static final String DEVICE = "/dev/bus/usb/001/002";

    /**
     * The USB printer's side of the bulk transfers: out goes to the printer stand-in, in reads its
     * replies; once unplugged, a read fails.
     */
    @Implements(UsbDeviceConnection.class)
    public static class UsbPrinterLink extends ShadowUsbDeviceConnection {
        /**
         * Static because Robolectric creates the shadow instances; the test hands the printer over
         * through this field.
         */
        static PrinterStandIn usbPrinter;
        /**
         * Replies wait here from an out transfer until an in transfer polls them; the test may
         * also add replies directly.
         */
        static final LinkedBlockingQueue<byte[]> replies = new LinkedBlockingQueue<>();
        /**
         * Volatile because the connector's reader reads it while the test thread sets it.
         */
        static volatile boolean unplugged;

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // An out transfer hands the buffer and length to the printer, queues any non-empty
            // reply, and reports all bytes as sent.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                byte[] reply = usbPrinter.take(buffer, length);
                if (reply.length > 0)
                    replies.add(reply);
                return length;
            }
            // Once unplugged, an in transfer throws instead of returning, which is how the test
            // makes the reader fail.
            if (unplugged)
                throw new IllegalStateException("device detached");
            try {
                // Waits up to the caller's timeout; a timeout or an interrupt yields -1, the
                // negative count bulkTransfer uses for a failed transfer.
                byte[] reply = replies.poll(timeout, TimeUnit.MILLISECONDS);
                if (reply == null)
                    return -1;
                System.arraycopy(reply, 0, buffer, 0, reply.length);
                return reply.length;
            } catch (InterruptedException e) {
                return -1;
            }
        }
    }

    /** A pseudo-terminal pair: the connector opens dev, the printer the other end. */
    Process serialLine(File dev, File end) throws Exception {
        // Links two raw, non-echoing pseudo-terminals to the given paths, so bytes written at one
        // end are read at the other.
        Process socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + dev, "pty,raw,echo=0,link=" + end).start();
        // The links appear after socat starts, not at once, so both are awaited before either is
        // opened.
        while (!dev.exists() || !end.exists())
            Thread.sleep(20);
        return socat;
    }

    @Test
    public void serialConnectsDetectsReadsAndHonoursXoffUntilXon() throws Exception {
        File dir = Files.createTempDirectory("serial").toFile();
        File end = new File(dir, "printer");
        Process line = serialLine(new File(dir, "tty"), end);
        // The printer reads and writes the end side; the connector gets the tty side through the
        // address.
        printer = new PrinterStandIn("ESC").attach(new FileInputStream(end), new FileOutputStream(end));
        // Run on the test thread, so the connection attempt, detection included, is over when run
        // returns.
        new TaskRunnable(5, config(ConnectionType.SERIALPORT, dir + "/tty")).run();
        SerialConnector connector = (SerialConnector) ConnectionHolder.current;
        assertTrue(connector.connected && connector.readerThread.isAlive());
        assertEquals(PrinterLanguage.ESC, connector.language);
        awaitEvent("1");

        printer.send("OK".getBytes());
        awaitEvent("3:OK");
        // Byte 19 is XOFF; the connector's reader sets paused, after which writes are held.
        printer.send(new byte[]{19});
        while (!connector.paused)
            Thread.sleep(10);
        Thread writer = new Thread(() -> {
            try {
                connector.write("PRINT".getBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        writer.start();
        // Still alive after 300 ms shows the write is held while paused.
        writer.join(300);
        assertTrue(writer.isAlive());
        // Byte 17 is XON, which releases the held write.
        printer.send(new byte[]{17});
        writer.join(2000);
        assertFalse(writer.isAlive());
        // Polls for about two seconds, since the bytes cross the pseudo-terminal asynchronously.
        for (int i = 0; i < 100 && !new String(printer.received()).endsWith("PRINT"); i++)
            Thread.sleep(20);
        assertTrue(new String(printer.received()).endsWith("PRINT"));

        // Killing socat removes the line, so the reader fails and event 2 is recorded.
        line.destroy();
        awaitEvent("2");
        assertTrue(connector.close());
        // After close the connector is disconnected and its reader reference is cleared.
        assertFalse(connector.connected || connector.readerThread != null);
    }

    @Test
    public void serialWithNoDeviceFileStaysUnconnected() {
        // A missing device file fails the open, so no reader is started.
        new TaskRunnable(5, config(ConnectionType.SERIALPORT, "/nonexistent/tty")).run();
        SerialConnector connector = (SerialConnector) ConnectionHolder.current;
        assertFalse(connector.connected);
        assertNull(connector.readerThread);
    }

    @Test
    @Config(shadows = UsbPrinterLink.class)
    public void usbOpensDetectsReadsWritesAndReportsAFailedRead() throws Exception {
        // Address 0x81 has the direction bit set and is the bulk-in endpoint; 0x01 is bulk-out.
        UsbEndpoint in = new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbEndpoint out = new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0);
        UsbInterface usbInterface = new UsbInterface(0, 0, "printer", UsbConstants.USB_CLASS_PRINTER, 1, 2);
        usbInterface.setEndpoints(new Parcelable[]{in, out});
        UsbConfiguration configuration = new UsbConfiguration(1, "printer", 0, 0);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder(DEVICE, 1, 2, UsbConstants.USB_CLASS_PRINTER, 0, 0, "maker",
                "printer", "1", new UsbConfiguration[]{configuration}, "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
        Context app = RuntimeEnvironment.getApplication();
        // Registers the device with the shadowed UsbManager with permission granted, so the worker
        // may open it.
        Shadows.shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        UsbPrinterLink.usbPrinter = printer = new PrinterStandIn("ESC");
        // Reset because the static fields outlive a single test.
        UsbPrinterLink.unplugged = false;

        PrinterContext config = config(ConnectionType.USB, "/dev/bus/usb/009/009");
        config.context = app;
        // An address matching no attached device leaves the worker without a device connection.
        new TaskRunnable(5, config).run();
        assertNull(((UsbWorker) ConnectionHolder.current).deviceConnection);

        config.address = DEVICE;
        new TaskRunnable(5, config).run();
        UsbWorker worker = (UsbWorker) ConnectionHolder.current;
        assertEquals(PrinterLanguage.ESC, worker.language);
        assertTrue(worker.readerThread.isAlive());
        awaitEvent("1");
        // The shadow's out transfer is synchronous, so the printer already holds the bytes when
        // write returns.
        assertTrue(worker.write("PRINT".getBytes()));
        assertTrue(new String(printer.received()).endsWith("PRINT"));
        // Feeds a reply straight to the in side, bypassing the printer.
        UsbPrinterLink.replies.add("OK".getBytes());
        awaitEvent("3:OK");

        // From here the reader's next in transfer throws, which the worker reports as event 2.
        UsbPrinterLink.unplugged = true;
        awaitEvent("2");
        assertTrue(worker.close());
        assertNull(worker.deviceConnection);
    }
}
