/*
 * A plain enum of three constants with no fields or behaviour.
 */
package tuba.tools.ui;

/**
 * How a FindDialog reads its text: hex digits, characters or a decimal number.
 */
public enum InputFormat {
    BINARY, ASCII, DECIMAL
}
