/*
 * Stand-in for the serial-port library's control class, which opens a serial device through
 * native code. This one opens the device file as it is: a reads it, b writes it.
 */
package com.gprinter.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SerialPortControl {
    public final FileInputStream a;
    public final FileOutputStream b;

    public SerialPortControl(File device) throws IOException {
        this.a = new FileInputStream(device);
        this.b = new FileOutputStream(device);
    }
}
