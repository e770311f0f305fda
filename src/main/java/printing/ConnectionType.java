/*
 * Four connection kinds; their declaration order fixes ordinal values 0 to 3.
 */
package printing;

public enum ConnectionType {
    BLUETOOTH,
    USB,
    WIFI,
    SERIALPORT
}
