// Stand-in for the sign-in service's completer.
package future;

/**
 * Completes a pending sign-in result.
 */
public class Completer {
}
