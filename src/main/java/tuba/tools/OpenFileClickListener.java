/*
 * Opens the file browser with request code 1, the open-file request, when the open-file block is
 * clicked.
 */
package tuba.tools;

import android.view.View;

class OpenFileClickListener implements View.OnClickListener {

	final HexTableActivity activity;

	OpenFileClickListener(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openFileBrowser(1, null);
	}
}
