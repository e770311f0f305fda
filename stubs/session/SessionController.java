// Stand-in for the sign-in service's session controller.
package session;

import client.ConnectionLogger;

/**
 * A sign-in session with its client connection.
 */
public class SessionController {
    public ConnectionLogger client = new ConnectionLogger();
    public boolean handled;

    public void handle() {
        this.handled = true;
    }
}
