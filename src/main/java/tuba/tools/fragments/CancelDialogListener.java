/*
 * Dismisses the dialog it is attached to when its button is pressed; the owning
 * FileChooserFragment is only stored.
 */
package tuba.tools.fragments;

import android.content.DialogInterface;

/**
 * The create dialog's cancel button: closes the dialog.
 */
class CancelDialogListener implements DialogInterface.OnClickListener {
	final FileChooserFragment owner;

	CancelDialogListener(FileChooserFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
