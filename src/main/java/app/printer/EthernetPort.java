/*
 * Talks to a printer over a TCP socket, keeping the output stream in the inherited context slot
 * and the input stream in connection. queryLanguage sends one language's status query and waits up
 * to two seconds for a reply, read by polling or from responseBuffer filled by a ReaderThread.
 * detectLanguage tries the languages in turn until one answers. A PingThread can close the port
 * when address stops answering. Events reach the listener through EthernetDispatch.
 */
package app.printer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

import core.TaggedValue;
import app.core.PrinterLanguage;
import app.core.PrinterLog;
import app.config.PrinterContext;
import app.util.MainThread;
import app.util.ResponseParser;

import android.content.IntentFilter;
import android.os.SystemClock;

public final class EthernetPort extends PortBase {

  public static final int NO_FLAG = 0;

  /**
   * Monitor shared with ReaderThread: it appends to responseBuffer and calls notifyAll, while
   * queryLanguage waits here.
   */
  public final Object lock;

  public final byte[] readBuffer;

  public final ByteArrayOutputStream responseBuffer;

  /**
   * Taken from the config's requestCode; while it is null, no EthernetDispatch is posted.
   */
  public TaggedValue listener;

  public int bytesRead;

  /**
   * Host that PingThread pings.
   */
  public InetAddress address;

  public PingThread pingThread;

  public PrinterContext config;

  public ReaderThread readerThread;

  public PrinterLanguage language;

  public Socket socket;

  public EthernetPort(PrinterContext config) {
    this.bytesRead = 0;
    this.pingThread = null;
    this.readerThread = null;
    this.readBuffer = new byte[128];
    this.lock = new Object();
    this.responseBuffer = new ByteArrayOutputStream();
    this.config = config;
    this.language = null;
    this.listener = config.requestCode;
    this.language = config.language;
  }

  /**
   * A missing input stream throws here instead of returning a result. -1 means a null language or
   * no reply before the deadline.
   */
  public final int queryLanguage(PrinterLanguage language) throws IOException {
    if (language == null)
      return -1;
    if (this.connection == null)
      throw new IOException("Please connect Printer first...");
    synchronized (this.lock) {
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
    long timeoutMillis = SystemClock.elapsedRealtime() + 2000L;
    byte[] response = null;
    int responseLen = 0;
    if (this.readerThread == null) {
      // No reader thread: poll the stream directly until data arrives or the timeout passes
      while (true) {
        // Each pass checks for bytes and then sleeps 100 ms, so a reply is seen within about that
        // delay, and the loop gives up once 2000 ms have passed.
        if (((InputStream) this.connection).available() > 0) {
          if (response == null)
            response = new byte[((InputStream) this.connection).available()];
          responseLen = ((InputStream) this.connection).read(response);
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
        // ZPL always waits the full two seconds, since this loop never checks the buffer.
        if (language == PrinterLanguage.ZPL) {
          while (timeoutMillis > SystemClock.elapsedRealtime()) {
            try {
              this.lock.wait(1000L);
            } catch (InterruptedException interruptedException) {
            }
          }
        } else {
          // Other languages leave as soon as the reader has buffered a byte, rechecking at least
          // every 500 ms.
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
    return -1;
  }

  /**
   * Stops both helper threads first, then flushes and closes the streams, then closes the socket.
   * It returns false if any of these throws, leaving the later steps undone. Being synchronized, a
   * close from PingThread cannot interleave with another close.
   */
  @Override
  public final synchronized boolean close() {
    try {
      this.config = null;
      this.language = null;
      if (this.pingThread != null) {
        this.pingThread.running = false;
        if (!this.pingThread.isInterrupted())
          this.pingThread.interrupt();
        this.pingThread = null;
      }
      if (this.readerThread != null) {
        this.readerThread.running = false;
        if (!this.readerThread.isInterrupted())
          this.readerThread.interrupt();
        this.readerThread = null;
      }
      OutputStream outputStream = (OutputStream) this.context;
      if (outputStream != null) {
        outputStream.flush();
        ((OutputStream) this.context).close();
      }
      InputStream inputStream = (InputStream) connection;
      if (inputStream != null)
        inputStream.close();
      ByteArrayOutputStream byteArrayOutputStream = this.responseBuffer;
      if (byteArrayOutputStream != null)
        byteArrayOutputStream.close();
      if (this.socket != null) {
        this.socket.close();
        this.socket = null;
      }
      return true;
    } catch (IOException ioe) {
      PrinterLog.log(5, "", "Close port error!" + ioe.getMessage());
      return false;
    }
  }

  @Override
  public final boolean write(byte[] data) throws IOException {
    try {
      // Empty data is rejected too, so false means nothing was sent. A failed send posts code 4, a
      // disconnect, before the exception is rethrown.
      if (this.socket == null || this.context == null || data == null || data.length <= 0)
        return false;
      ((OutputStream) this.context).write(data, 0, data.length);
      ((OutputStream) this.context).flush();
      return true;
    } catch (IOException e) {
      PrinterLog.log(5, "", "EthernetPort.class writeDataImmediately method error!" + e.getMessage());
      if (this.listener != null)
        MainThread.post(new EthernetDispatch(this, 4));
      throw e;
    }
  }

  /**
   * Probes ESC, CPCL, TSC and then ZPL, and sets the first one that answers. For example, ESC
   * returning -1 and CPCL returning 0 sets CPCL without ever sending the TSC or ZPL queries. Each
   * silent probe can take two seconds, so four misses take about eight and then post code 3, a
   * disconnect.
   */
  public final void detectLanguage() throws IOException {
    if (queryLanguage(PrinterLanguage.ESC) == -1) {
      if (queryLanguage(PrinterLanguage.CPCL) == -1) {
        if (queryLanguage(PrinterLanguage.TSC) == -1) {
          if (queryLanguage(PrinterLanguage.ZPL) != -1) {
            setLanguage(PrinterLanguage.ZPL);
          } else if (this.listener != null)
            MainThread.post(new EthernetDispatch(this, 3));
        } else {
          setLanguage(PrinterLanguage.TSC);
        }
      } else {
        setLanguage(PrinterLanguage.CPCL);
      }
    } else {
      setLanguage(PrinterLanguage.ESC);
    }
  }

  /**
   * Updates both the port and its config, then posts code 2 for onLanguageChanged.
   */
  public final void setLanguage(PrinterLanguage language) {
    this.language = language;
    this.config.language = language;
    if (this.listener != null)
      MainThread.post(new EthernetDispatch(this, 2));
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
}
