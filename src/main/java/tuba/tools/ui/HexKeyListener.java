/*
 * Restricts typed input to hexadecimal digits, in either case.
 */
package tuba.tools.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Accepts hex digits only.
 */
public class HexKeyListener extends NumberKeyListener {

    private static final char[] HEX_DIGITS = "0123456789abcdefABCDEF".toCharArray();

    @Override
    protected char[] getAcceptedChars() {
        return HEX_DIGITS;
    }

    @Override
    public int getInputType() {
        // Text class with auto-capitals and no suggestions, so typed letters a to f come out
        // capitalized and are not autocorrected.
        return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
    }
}
