/*
 * Callback that takes the new long offset after it changes.
 */
package tuba.tools.ui;

public interface OffsetCallback {
    void onOffsetChanged(long offset);
}
