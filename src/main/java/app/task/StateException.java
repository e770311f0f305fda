/*
 * IllegalStateException subtype carrying a message and, optionally, a cause.
 */
package app.task;

public final class StateException extends IllegalStateException {
   public static final int CODE = 0;

   public StateException(String msg) {
      super(msg);
   }

   public StateException(String msg, Throwable cause) {
      super(msg, cause);
   }
}
