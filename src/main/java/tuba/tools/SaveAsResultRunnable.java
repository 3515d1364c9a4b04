package tuba.tools;

import android.text.TextUtils;

/**
 * Shows the save-as dialog again, seeded with the path chosen in the browser, or with the
 * document's name when none was chosen.
 */
class SaveAsResultRunnable implements Runnable {

	final HexTableActivity activity;
	final String path;

	SaveAsResultRunnable(HexTableActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		activity.showSaveAsDialog(TextUtils.isEmpty(path)
				? activity.getCurrentDocument().getFileName() : path);
	}
}
