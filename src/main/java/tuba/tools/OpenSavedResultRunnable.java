package tuba.tools;

/**
 * Shows the save-diff dialog again, seeded with the path chosen in the browser.
 */
class OpenSavedResultRunnable implements Runnable {

	final HexTableActivity activity;
	final String path;

	OpenSavedResultRunnable(HexTableActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		activity.showSaveDiffDialog(path);
	}
}
