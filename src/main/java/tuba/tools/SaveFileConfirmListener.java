/*
 * On OK in the save-as dialog, starts SaveFileTask with the path typed in the dialog, then
 * dismisses it; a plain save passes no path.
 */
package tuba.tools;

import android.content.DialogInterface;

class SaveFileConfirmListener implements DialogInterface.OnClickListener {

	final HexTableActivity activity;
	final SelectFileDialog dialog;

	SaveFileConfirmListener(HexTableActivity activity, SelectFileDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		new SaveFileTask(activity).execute(dialog.getFilePath());
		d.dismiss();
	}
}
