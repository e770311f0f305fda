// Stand-in for the sign-in service's client connection.
package client;

/**
 * A client connection that keeps the reason it was last disconnected for.
 */
public class ConnectionLogger {
    public String lastReason;

    public void disconnect(String reason) {
        this.lastReason = reason;
    }
}
