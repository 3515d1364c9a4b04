/*
 * Pins the hex and byte conversions of AppUtils with small worked values.
 */
package tuba.tools.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppUtilsTest {

    @Test
    public void convertsBetweenHexNumbersAndBytes() {
        // An odd-length string gets a leading zero nibble, so "1F4" becomes 01 F4; an empty string
        // gives an empty array.
        assertArrayEquals(new byte[]{0x01, (byte) 0xF4}, AppUtils.hexToBytes("1F4"));
        assertArrayEquals(new byte[0], AppUtils.hexToBytes(""));
        assertEquals("01F4", AppUtils.bytesToHex(new byte[]{0x01, (byte) 0xF4}));
        assertEquals("00FF", AppUtils.toHexString(255, 4));
        // formatHex pads to at least 4 digits but never cuts: 0x12345 keeps all five.
        assertEquals("12345", AppUtils.formatHex(0x12345, 4));
        assertEquals(0xFFFEL, AppUtils.toNumber(new byte[]{(byte) 0xFF, (byte) 0xFE}));
        // Big endian over 8 bytes: 256 ends in 1, 0.
        assertArrayEquals(new byte[]{0, 0, 0, 0, 0, 0, 1, 0}, AppUtils.longToBytes(256));

        byte[] b = {1, 2, 3};
        // With false the zeros go in front, with true at the end; reverse changes the array in
        // place.
        assertArrayEquals(new byte[]{0, 1, 2, 3}, AppUtils.pad(b, 4, false));
        assertArrayEquals(new byte[]{1, 2, 3, 0}, AppUtils.pad(b, 4, true));
        AppUtils.reverse(b);
        assertArrayEquals(new byte[]{3, 2, 1}, b);
    }
}
