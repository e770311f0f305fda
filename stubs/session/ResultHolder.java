// Stand-in for the sign-in service's result holder.
package session;

/**
 * Holds a sign-in result.
 */
public class ResultHolder {
}
