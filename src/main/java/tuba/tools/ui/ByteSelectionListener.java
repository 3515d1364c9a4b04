/*
 * Implemented by the receiver of a find dialog's search bytes and direction.
 */
package tuba.tools.ui;

/**
 * Receives the bytes a FindDialog's user typed, and whether the backward box was checked.
 */
public interface ByteSelectionListener {
    void onBytesSelected(byte[] selection, boolean backward);
}
