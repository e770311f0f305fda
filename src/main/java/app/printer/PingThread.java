/*
 * Checks once a second whether the owner's printer still answers pings. It runs the system ping
 * with two packets and a two-second limit against the port's address, and gathers all of its
 * output. Total loss or empty output closes the port. The thread stops when running is cleared,
 * which EthernetPort.close does along with an interrupt.
 */
package app.printer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.core.PrinterLog;

public final class PingThread extends Thread {

  public boolean running = true;

  public final EthernetPort owner;

  public Process process;

  public PingThread(EthernetPort owner) {
    this.owner = owner;
  }

  @Override
  public final void run() {
    while (this.running) {
      try {
          EthernetPort port = this.owner;
          Thread.sleep(1000L);
          PrinterLog.log(5, "", "PingReader thread run...");
          String ip = port.address.getHostAddress();
          this.process = Runtime.getRuntime().exec("ping -c 2 -w 2 " + ip);
          InputStream inputStream = this.process.getInputStream();
          BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
          StringBuffer stringBuffer = new StringBuffer();
          String line;
          while ((line = reader.readLine()) != null)
            stringBuffer.append(line);
          inputStream.close();
          reader.close();
          String result = stringBuffer.toString();
          // Full packet loss or no output closes the port
          if (result.contains("100%") ||
                  "".equals(result)) {
            port.close();
          }
      } catch (Exception exception) {
          exception.printStackTrace();
      } finally {
        if (this.process != null)
          this.process.destroy();
      }
    }
  }
}
