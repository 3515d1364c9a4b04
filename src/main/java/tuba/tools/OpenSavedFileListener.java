/*
 * From the save-diff dialog's browse button, opens the file browser with request code 3 and the
 * default diff name, then dismisses the dialog.
 */
package tuba.tools;

import android.content.DialogInterface;

class OpenSavedFileListener implements DialogInterface.OnClickListener {

	final HexTableActivity activity;
	final String path;

	OpenSavedFileListener(HexTableActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFileBrowser(3, path);
		dialog.dismiss();
	}
}
