/*
 * detectLanguage walks values(), so the declaration order decides which language is tried first.
 */
package app.core;

/**
 * The command languages, in the order a port probes them.
 */
public enum PrinterLanguage {
    ESC,
    CPCL,
    TSC,
    ZPL
}
