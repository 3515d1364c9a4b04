/*
 * Callback that takes the new int index after it changes.
 */
package tuba.tools.ui;

public interface IndexCallback {
    void onIndexChanged(int index);
}
