/*
 * Handles the find dialog's confirm button. It reads the backward box and the input text, turns
 * the text into bytes according to the owner's format, and passes them on. Nothing is passed on
 * when the text is blank or no listener is set.
 */
package tuba.tools.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.CheckBox;

import tuba.tools.common.AppUtils;
import tuba.tools.hexfull.R;

/**
 * Converts the typed text from the dialog's format to bytes and hands them, with the backward
 * box's state, to the dialog's listener.
 */
class FindConfirmListener implements DialogInterface.OnClickListener {

    final FindDialog owner;

    FindConfirmListener(FindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CheckBox backward = (CheckBox) ((Dialog) dialog).findViewById(R.id.search_backward_box);
        // The box state is stored before the empty check, so it is kept even when no search runs.
        owner.searchBackward = backward.isChecked();
        String text = owner.inputField.getText().toString();
        // Empty text is not passed on: parsing "" as decimal would throw.
        if (text.trim().length() == 0 || owner.listener == null) {
            return;
        }
        byte[] bytes;
        // ASCII keeps the text untrimmed and encodes it with the platform default charset; DECIMAL
        // and the default (hex) parse the trimmed text.
        switch (owner.format) {
            case ASCII:
                bytes = text.getBytes();
                break;
            case DECIMAL:
                bytes = AppUtils.decimalToBytes(text.trim());
                break;
            default:
                bytes = AppUtils.hexToBytes(text.trim());
                break;
        }
        owner.listener.onBytesSelected(bytes, owner.searchBackward);
    }
}
