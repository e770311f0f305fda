/*
 * Posted by the Ethernet reader when it stops. Every code calls onDisconnected on the owning
 * EthernetPort's listener, and codes other than 0 log first. The reader's port must be an
 * EthernetPort.
 */
package app.printer;

import app.core.PrinterLog;

public final class ReaderCallback implements Runnable {

  public final int code;

  public final ReaderThread reader;

  public ReaderCallback(ReaderThread reader, int code) {
    this.code = code;
    this.reader = reader;
  }

  @Override
  public final void run() {
    switch (this.code) {
      case 0:
        ((EthernetPort) this.reader.port).listener.onDisconnected();
        break;
      default:
        PrinterLog.log(5, "", "onDisconnect...");
        ((EthernetPort) this.reader.port).listener.onDisconnected();
        break;
    }
  }
}
