/*
 * Routes the select-file dialog's OK button to its positive listener; with no listener set,
 * nothing is done here.
 */
package tuba.tools;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

	final SelectFileDialog dialog;

	OkClickListener(SelectFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(d, which);
		}
	}
}
