/*
 * Callback given a selected range's start and end indices and its view.
 */
package tuba.tools.ui;

import android.view.View;

public interface RangeCallback {
    void onRangeSelected(View view, long startIndex, long endIndex);
}
