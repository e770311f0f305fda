/*
 * Stand-in for a printer, a device that is not rebuilt here. It speaks one language: it keeps
 * every byte that it is sent and answers that language's status query with a ready status. It
 * serves a TCP port on the loopback address (9100 is the raw printing port), one host over a pair
 * of streams (a serial line's), or the bytes handed to take (a USB link's).
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class PrinterStandIn implements Closeable {
    private final byte[] query;
    private final byte[] answer;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private ServerSocket server;
    private Socket client;
    private volatile OutputStream toHost;

    /**
     * @param language ESC, CPCL, TSC or ZPL
     */
    public PrinterStandIn(String language) {
        switch (language) {
            case "ESC":
                this.query = new byte[]{0x10, 0x04, 0x02};
                this.answer = new byte[]{0x12};
                break;
            case "CPCL":
                this.query = new byte[]{0x1B, 0x68};
                this.answer = new byte[]{0x00};
                break;
            case "TSC":
                this.query = new byte[]{0x1B, 0x21, 0x3F};
                this.answer = new byte[]{0x00};
                break;
            default:
                this.query = "~HS".getBytes(StandardCharsets.US_ASCII);
                this.answer = ("\u0002030,0,0,1245,000,0,0,0,000,0,0,0\u0003\r\n"
                        + "\u0002000,0,0,0,0,2,6,0,00000000,1,000\u0003\r\n"
                        + "\u00021234,0\u0003\r\n").getBytes(StandardCharsets.US_ASCII);
        }
    }

    /**
     * Serves the TCP port on the loopback address, one host at a time.
     */
    public PrinterStandIn listen(int port) throws IOException {
        this.server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
        start(() -> {
            while (true) {
                Socket socket = this.server.accept();
                this.client = socket;
                try {
                    this.serve(socket.getInputStream(), socket.getOutputStream());
                } catch (IOException e) {
                    // that host's link ended: the printer waits for the next
                }
            }
        });
        return this;
    }

    /**
     * Serves one host over the given streams.
     */
    public PrinterStandIn attach(InputStream fromHost, OutputStream toHost) {
        start(() -> this.serve(fromHost, toHost));
        return this;
    }

    private void serve(InputStream fromHost, OutputStream toHost) throws IOException {
        this.toHost = toHost;
        byte[] chunk = new byte[256];
        for (int count; (count = fromHost.read(chunk)) > 0; ) {
            byte[] reply = this.take(chunk, count);
            if (reply.length > 0)
                this.send(reply);
        }
    }

    /**
     * Keeps what the host sent and gives the printer's reply: its status when all that it was sent
     * ends with its status query, else nothing.
     */
    public byte[] take(byte[] data, int count) {
        byte[] all;
        synchronized (this.received) {
            this.received.write(data, 0, count);
            all = this.received.toByteArray();
        }
        int tail = all.length - this.query.length;
        boolean asked = tail >= 0 && Arrays.equals(Arrays.copyOfRange(all, tail, all.length), this.query);
        return asked ? this.answer.clone() : new byte[0];
    }

    /**
     * Sends bytes to the host, as a printer reporting something.
     */
    public void send(byte[] data) throws IOException {
        this.toHost.write(data);
        this.toHost.flush();
    }

    /**
     * All that the printer was sent so far.
     */
    public byte[] received() {
        synchronized (this.received) {
            return this.received.toByteArray();
        }
    }

    /**
     * Closes the printer's end of the link, as a printer that is switched off.
     */
    public void hangUp() throws IOException {
        if (this.client != null)
            this.client.close();
        else if (this.toHost != null)
            this.toHost.close();
    }

    @Override
    public void close() throws IOException {
        if (this.server != null)
            this.server.close();
        this.hangUp();
    }

    private interface Job {
        void run() throws IOException;
    }

    private static void start(Job job) {
        Thread thread = new Thread(() -> {
            try {
                job.run();
            } catch (IOException e) {
                // the link or the server was closed: the printer stops serving
            }
        });
        thread.setDaemon(true);
        thread.start();
    }
}
