package tuba.tools.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Conversions between numbers, hex text and bytes, and small Android helpers.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return v as upper-case hex, zero-padded to at least digits characters ("00FF")
     */
    public static String toHexString(long v, int digits) {
        StringBuilder buf = new StringBuilder(Long.toHexString(v).toUpperCase());
        while (buf.length() < digits) {
            buf.insert(0, '0');
        }
        return buf.toString();
    }

    /**
     * Text of an address field: the same as {@link #toHexString(long, int)}.
     */
    public static String formatHex(long v, int digits) {
        return toHexString(v, digits);
    }

    /**
     * Parses hex text, two digits a byte. Odd length gets a leading 0: "1F4" gives 01 F4.
     */
    public static byte[] hexToBytes(String hex) {
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] rv = new byte[hex.length() / 2];
        for (int i = 0; i < rv.length; i++) {
            rv[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return rv;
    }

    /**
     * Parses decimal text to the value's bytes. BigInteger's sign byte is dropped: 255 gives FF,
     * not 00 FF. Text that is not a decimal integer throws NumberFormatException.
     */
    public static byte[] decimalToBytes(String decimal) {
        byte[] rv = new BigInteger(decimal, 10).toByteArray();
        if (rv.length > 1 && rv[0] == 0) {
            rv = Arrays.copyOfRange(rv, 1, rv.length);
        }
        return rv;
    }

    /**
     * @return upper-case hex, two digits a byte, no separators
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            buf.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
            buf.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
        }
        return buf.toString();
    }

    /**
     * @return the bytes read as an unsigned big-endian number
     */
    public static long toNumber(byte[] bytes) {
        long v = 0;
        for (byte b : bytes) {
            v = (v << 8) | (b & 0xFF);
        }
        return v;
    }

    /**
     * @return the 8 bytes of v, big-endian
     */
    public static byte[] longToBytes(long v) {
        byte[] rv = new byte[8];
        for (int i = 7; i >= 0; i--) {
            rv[i] = (byte) v;
            v >>>= 8;
        }
        return rv;
    }

    /**
     * Pads b with zero bytes to len: after it when right is true, in front of it otherwise.
     */
    public static byte[] pad(byte[] b, int len, boolean right) {
        byte[] rv = new byte[len];
        System.arraycopy(b, 0, rv, right ? 0 : len - b.length, b.length);
        return rv;
    }

    /**
     * Reverses the array in place.
     */
    public static void reverse(byte[] b) {
        for (int i = 0, j = b.length - 1; i < j; i++, j--) {
            byte t = b[i];
            b[i] = b[j];
            b[j] = t;
        }
    }

    public static float dpToPx(int dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Opens the store page of the given package.
     */
    public static void openAppPage(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + packageName)));
    }
}
