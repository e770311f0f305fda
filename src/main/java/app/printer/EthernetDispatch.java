/*
 * Does the same dispatch for EthernetPort. Code 2 reports a language change and codes 0 and 1 do
 * nothing. Every other code, such as 3 from failed detection or 4 from a failed write, reports a
 * disconnect.
 */
package app.printer;

public final class EthernetDispatch implements Runnable {

  public final int code;

  public final EthernetPort owner;

  public EthernetDispatch(EthernetPort owner, int code) {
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
      case 3:
        this.owner.listener.onDisconnected();
        break;
      default:
        this.owner.listener.onDisconnected();
        break;
    }
  }

}
