/*
 * A single static slot shared by the whole process; it is null until a port is stored.
 */
package holder;

import app.printer.PortBase;

/**
 * The open printer port; a new connect closes it first.
 */
public final class ConnectionHolder {
    public static PortBase current;
}
