/*
 * Cancel handler for the fill dialog: it clears the table marker, sets mode 0 and hides the
 * HexView marker.
 */
package tuba.tools.fragments;

import android.content.DialogInterface;

import tuba.tools.hexfull.R;
import tuba.tools.ui.HexView;

class ResetModeClickListener implements DialogInterface.OnClickListener {
    final SelectionActionModeCallback callback;

    ResetModeClickListener(SelectionActionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.fragment.hexTable.clearMarker();
        callback.fragment.hexTable.setMode(0);
        ((HexView) callback.fragment.getView().findViewById(R.id.hex_view)).hideMarker();
        // The redraw is needed so the cleared marker disappears from the table.
        callback.fragment.hexTable.invalidate();
    }
}
