/*
 * Does nothing on click; it fills the fill dialog's positive-button slot until
 * SelectionActionModeCallback replaces the button's handler with FillDialogOkListener.
 */
package tuba.tools.fragments;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
    final SelectionActionModeCallback callback;

    NoOpClickListener(SelectionActionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // NoOp, overridden in Ok button click listener
    }
}
