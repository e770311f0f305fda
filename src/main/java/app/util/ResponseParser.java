/*
 * Checks whether bytes are a plausible status answer in one given language and, if they are,
 * extracts the status. queryLanguage relies on -1 to reject a wrong language.
 */
package app.util;

import java.nio.charset.StandardCharsets;

import app.core.PrinterLanguage;

/**
 * Reads a printer's answer to its language's status query.
 */
public final class ResponseParser {
    /**
     * The status that the answer carries, or -1 where the bytes are not that language's answer.
     */
    public static int parse(byte[] response, PrinterLanguage language) {
        if (response == null || response.length == 0) {
            return -1;
        }
        // Takes the first byte as unsigned: a byte of 0x92 is -110 as a Java byte and 146 here.
        int status = response[0] & 0xFF;
        switch (language) {
            // For example, 0x16 masked with 0x93 gives 0x12, so 22 is returned; 0x13 keeps bit 0
            // and is rejected.
            case ESC:
                // DLE EOT 2: one byte with bits 1 and 4 set and bits 0 and 7 clear.
                return response.length == 1 && (status & 0x93) == 0x12 ? status : -1;
            // For example, 0x05 gives 5, while 0x15 has a high bit set and gives -1.
            case CPCL:
                // ESC h: one byte, the status in its low four bits.
                return response.length == 1 && (status & 0xF0) == 0 ? status : -1;
            case TSC:
                // ESC ! ?: one status byte.
                return response.length == 1 ? status : -1;
            default: {
                // ~HS: strings framed by STX and ETX; the first one's second and third fields are
                // the paper-out and pause flags.
                String text = new String(response, StandardCharsets.US_ASCII);
                int end = text.indexOf(0x03);
                if (status != 0x02 || end < 0) {
                    return -1;
                }
                // The substring starts at 1 to drop the STX; for STX 030,1,0 ETX the fields are
                // 030, 1 and 0, giving 1, and both flags set would give 3.
                String[] fields = text.substring(1, end).split(",");
                if (fields.length < 3) {
                    return -1;
                }
                return ("1".equals(fields[1]) ? 1 : 0) | ("1".equals(fields[2]) ? 2 : 0);
            }
        }
    }
}
