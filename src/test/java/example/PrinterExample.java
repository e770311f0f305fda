package example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.PrinterContext;
import app.printer.EthernetPort;
import app.task.TaskRunnable;
import core.TaggedValue;
import holder.ConnectionHolder;
import printer.PrintBuffer;
import printing.ConnectionType;
import standin.PrinterStandIn;

/**
 * Connects to the printer stand-in over Wi-Fi, prints a bold line and shows what the printer got.
 * Runs under Robolectric, the Android host here.
 */
@RunWith(RobolectricTestRunner.class)
public class PrinterExample {
    @Test
    public void run() throws Exception {
        try (PrinterStandIn printer = new PrinterStandIn("ESC").listen(9100)) {
            PrinterContext config = new PrinterContext();
            config.connectionType = ConnectionType.WIFI;
            config.address = "127.0.0.1";
            // A listener: without one, the port leaves the language undetected.
            config.requestCode = new TaggedValue(0, new Handler(Looper.getMainLooper()));
            // The runnable runs on the test thread, so the port must be in
            // ConnectionHolder.current once it returns.
            new TaskRunnable(5, config).run();
            EthernetPort port = (EthernetPort) ConnectionHolder.current;
            System.out.println("Language: " + port.language);

            PrintBuffer job = new PrintBuffer(0);
            job.setBold(2);
            job.write("Hello, printer\r\n");
            // The buffer holds boxed Byte values, so it is unboxed into a byte array one element
            // at a time.
            byte[] bytes = new byte[job.buffer.size()];
            for (int i = 0; i < bytes.length; i++)
                bytes[i] = (Byte) job.buffer.get(i);
            port.write(bytes);
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder shown = new StringBuilder();
            for (byte b : printer.received())
                shown.append(b >= 32 && b < 127 ? String.valueOf((char) b) : String.format("\\x%02X", b));
            System.out.println("Printer received: " + shown);
            port.close();
        }
    }
}
