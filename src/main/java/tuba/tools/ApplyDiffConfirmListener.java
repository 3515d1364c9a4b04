/*
 * When the unsaved-data warning is confirmed, opens the file browser with request code 2, the
 * apply-diff request.
 */
package tuba.tools;

import android.content.DialogInterface;

class ApplyDiffConfirmListener implements DialogInterface.OnClickListener {

	final HexTableActivity activity;

	ApplyDiffConfirmListener(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.openFileBrowser(2, null);
	}
}
