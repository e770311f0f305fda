/*
 * Background reader for a port, where mode picks the transport: 0 is Bluetooth, 1 Ethernet, 2
 * serial with flow control, and any other value USB bulk transfers. Each loop copies the bytes
 * just read into a new chunk and appends it to the port's buffer under the port's lock. It then
 * wakes waiters with notifyAll and posts a DeliveryTask tagged 20 to 23 by transport. The loops
 * run while running is true, and failures are reported through TaskRunnable or, for Ethernet,
 * ReaderCallback.
 */
package app.printer;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import java.io.EOFException;
import java.io.InputStream;

import app.task.TaskRunnable;
import app.core.PrinterLog;
import delivery.DeliveryTask;
import app.util.MainThread;

public final class ReaderThread extends Thread {
  public final int mode;

  public final PortBase port;

  /**
   * Cleared by the port's close to end the loop at its next check.
   */
  public boolean running = true;

  public ReaderThread(PortBase port, int mode) {
    this.mode = mode;
    this.port = port;
  }

  private final void readBluetooth() {
    try {
      while (this.running) {
        PrinterLog.log(5, "", "");
        BluetoothPort bluetoothPort = (BluetoothPort) this.port;
        // Blocks until data, end of stream or an error, and fills at most the port's 128-byte
        // buffer.
        bluetoothPort.bytesRead = ((InputStream)bluetoothPort.connection).read(bluetoothPort.readBuffer);
        // The end of the stream is the printer closing its end, handled as a failed read.
        if (bluetoothPort.bytesRead < 0)
          throw new EOFException();
        PrinterLog.log(5, "", "len..." + bluetoothPort.bytesRead);
        if (bluetoothPort.bytesRead > 0)
          synchronized (bluetoothPort.lock) {
            byte[] buffer = bluetoothPort.readBuffer;
            int size = bluetoothPort.bytesRead;
            // A fresh copy is needed because the next read overwrites readBuffer while the posted
            // DeliveryTask still holds the chunk.
            byte[] chunk = new byte[size];
            System.arraycopy(buffer, 0, chunk, 0, size);
            bluetoothPort.responseBuffer.write(chunk);
            bluetoothPort.lock.notifyAll();
            // This sleep runs while the lock is still held, so a waiter woken by notifyAll resumes
            // only after it ends.
            Thread.sleep(10L);
            MainThread.post(new DeliveryTask(this, chunk, 20, false));
          }
      }
      return;
    } catch (Exception throwable) {
      BluetoothPort bluetoothPort = (BluetoothPort) this.port;
      if (bluetoothPort.listener != null)
        MainThread.post(new TaskRunnable(8, this));
      return;
    }
  }

  private final void readEthernet() {
    try {
      while (this.running) {
        PrinterLog.log(5, "", "IoReader thread run...");
        EthernetPort ethernetPort = (EthernetPort) this.port;
        ethernetPort.bytesRead = ((InputStream)ethernetPort.connection).read(ethernetPort.readBuffer);
        int size = ethernetPort.bytesRead;
        // A read of zero bytes falls through both checks and reads again.
        if (size > 0) {
          PrinterLog.log(5, "", "rend " + size + " bytes");
          synchronized (ethernetPort.lock) {
            byte[] buffer = ethernetPort.readBuffer;
            byte[] chunk = new byte[size];
            System.arraycopy(buffer, 0, chunk, 0, size);
            ethernetPort.responseBuffer.write(chunk);
            ethernetPort.lock.notifyAll();
            Thread.sleep(10L);
            MainThread.post(new DeliveryTask(this, chunk, 21, false));
          }
          continue;
        }
        // The printer closed its end: the reader stops, and the finally block tells the listener.
        if (size == -1)
          break;
      }
    } catch (Exception exception) {
      exception.printStackTrace();
    } finally {
      // Runs on every exit, whether from running being cleared, end of stream or an exception. The
      // listener therefore hears of a disconnect even after a normal stop.
      if (((EthernetPort) this.port).listener != null)
        MainThread.post(new ReaderCallback(this, 1));
    }
  }

  private final void readFlowControl() {
    try {
      while (this.running) {
        SerialConnector serialConnector = (SerialConnector)this.port;
        serialConnector.bytesRead = ((InputStream)serialConnector.connection).read(serialConnector.readBuffer);
        if (serialConnector.bytesRead > 0)
          synchronized (serialConnector.lock) {
            // XOFF (19) pauses output, XON (17) resumes it
            int index = 0;
            // Only the first control byte in a read counts: a chunk holding 17 and then 19 leaves
            // paused false. Control bytes still stay in the chunk forwarded below.
            while (true) {
              int count = serialConnector.bytesRead;
              if (index < count) {
                byte b = serialConnector.readBuffer[index];
                if (b == 19) {
                  serialConnector.paused = true;
                  break;
                }
                if (b == 17) {
                  serialConnector.paused = false;
                  break;
                }
                index++;
                continue;
              }
              break;
            }
            byte[] buffer = serialConnector.readBuffer;
            int size = serialConnector.bytesRead;
            byte[] chunk = new byte[size];
            System.arraycopy(buffer, 0, chunk, 0, size);
            serialConnector.outputStream.write(chunk);
            serialConnector.lock.notifyAll();
            Thread.sleep(10L);
            MainThread.post(new DeliveryTask(this, chunk, 22, false));
          }
      }
      return;
    } catch (Exception throwable) {
      // Posts TaskRunnable 9 when the serial port has a listener.
      if (((SerialConnector)this.port).listener != null)
        MainThread.post(new TaskRunnable(9, this));
      return;
    }
  }

  @Override
  public final void run() {
    // The mode is read into i, and the USB branch later reuses i for each transfer's byte count.
    int i = this.mode;
    if (i != 0) {
      if (i != 1) {
        if (i != 2) {
          try {
            while (this.running) {
              UsbWorker usbWorker = (UsbWorker)this.port;
              if (usbWorker.deviceConnection != null) {
                UsbDeviceConnection usbDeviceConnection = usbWorker.deviceConnection;
                UsbEndpoint usbEndpoint = usbWorker.endpoint;
                byte[] readBuffer = usbWorker.readBuffer;
                // Waits at most 200 ms. A result of zero or a negative failure value skips the
                // copy, and the loop polls again.
                i = usbDeviceConnection.bulkTransfer(usbEndpoint, readBuffer, readBuffer.length, 200);
                PrinterLog.logMessage(i + "");
                if (i > 0)
                  synchronized (usbWorker.lock) {
                    byte[] chunk = new byte[i];
                    System.arraycopy(readBuffer, 0, chunk, 0, i);
                    usbWorker.outputBuffer.write(chunk);
                    PrinterLog.log(5, "", "byteArrayOutputStream write size:" + usbWorker.outputBuffer.size());
                    usbWorker.lock.notifyAll();
                    MainThread.post(new DeliveryTask(this, chunk, 23, false));
                  }
              }
            }
            return;
          } catch (Exception throwable) {
            UsbWorker usbWorker = (UsbWorker)this.port;
            if (usbWorker.listener != null)
              MainThread.post(new TaskRunnable(10, this));
            return;
          }
        } else {
          readFlowControl();
          return;
        }
      } else {
        readEthernet();
        return;
      }
    } else {
      readBluetooth();
      return;
    }
  }
}
