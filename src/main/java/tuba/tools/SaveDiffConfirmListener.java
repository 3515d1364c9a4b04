/*
 * On OK in the save-diff dialog, starts SaveDiffTask with the provider name, read from the action
 * bar title, and the path typed in the dialog, then dismisses the dialog.
 */
package tuba.tools;

import android.content.DialogInterface;

class SaveDiffConfirmListener implements DialogInterface.OnClickListener {

	final HexTableActivity activity;
	final SelectFileDialog dialog;

	SaveDiffConfirmListener(HexTableActivity activity, SelectFileDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		String name = activity.getSupportActionBar().getTitle().toString();
		new SaveDiffTask(activity).execute(name, dialog.getFilePath());
		d.dismiss();
	}
}
