// Stand-in for the sign-in service's error event.
package event;

/**
 * A sign-in error with its code.
 */
public class ErrorEvent {
    public final int code;

    public ErrorEvent(int code) {
        this.code = code;
    }
}
