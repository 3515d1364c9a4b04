/*
 * Routes the select-file dialog's cancel button to its negative listener, or just dismisses the
 * dialog when that listener is null.
 */
package tuba.tools;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

	final SelectFileDialog dialog;

	CancelClickListener(SelectFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(d, which);
		} else {
			d.dismiss();
		}
	}
}
