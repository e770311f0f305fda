/*
 * Checks the exact bytes PrintBuffer builds for bold commands and for text.
 */
package printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;

import org.junit.Test;

public class PrintBufferTest {
    /**
     * The buffer is a list of boxed Bytes, which is copied into a plain array for comparison.
     */
    static byte[] bytes(PrintBuffer buffer) {
        byte[] bytes = new byte[buffer.buffer.size()];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (Byte) buffer.buffer.get(i);
        return bytes;
    }

    @Test
    public void setBoldClampsAndWritesGb18030Bytes() {
        PrintBuffer buffer = new PrintBuffer(0);
        buffer.setBold(-3);
        buffer.setBold(9);
        // The level is clamped to the range 0 to 5, so -3 becomes 0 and 9 becomes 5.
        assertEquals("SETBOLD 0\r\nSETBOLD 5\r\n", new String(bytes(buffer)));

        PrintBuffer text = new PrintBuffer(1);
        text.write("");
        assertEquals(0, text.buffer.size());
        text.write("中A");
        assertArrayEquals("中A".getBytes(Charset.forName("GB18030")), bytes(text));
        // In GB18030, 中 takes two bytes and A takes one, giving 3.
        assertEquals(3, text.buffer.size());
    }
}
