/*
 * Implemented by whoever handles taps on cells of a HexTable.
 */
package tuba.tools.ui;

import android.view.View;

/**
 * Receives a tap on a cell of a HexTable: the byte's offset and the column it was tapped in
 * (0 = hex bytes, 1 = characters).
 */
public interface HexItemListener {
    void onItemClick(View view, long offset, int tag);
}
