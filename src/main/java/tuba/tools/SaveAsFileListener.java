/*
 * From the save-as dialog's browse button, opens the file browser with request code 4 and the
 * document's file name, then dismisses the dialog.
 */
package tuba.tools;

import android.content.DialogInterface;

class SaveAsFileListener implements DialogInterface.OnClickListener {

	final HexTableActivity activity;
	final String path;

	SaveAsFileListener(HexTableActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFileBrowser(4, path);
		dialog.dismiss();
	}
}
