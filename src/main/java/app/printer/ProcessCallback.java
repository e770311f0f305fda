/*
 * Delivers SerialConnector events to its listener. Only code 2 does anything, calling
 * onLanguageChanged; every other code is ignored.
 */
package app.printer;

public final class ProcessCallback implements Runnable {

  public final int code;

  public final SerialConnector owner;

  public ProcessCallback(SerialConnector owner, int code) {
    this.code = code;
    this.owner = owner;
  }

  @Override
  public final void run() {
    switch (this.code) {
      case 0:
        // nothing to notify
        break;
      case 1:
        // nothing to notify
        break;
      case 2:
        this.owner.listener.onLanguageChanged();
        break;
      // This includes codes 3 and 4, which the other ports' dispatchers turn into disconnects.
      default:
        // nothing to notify
        break;

    }
  }
}
