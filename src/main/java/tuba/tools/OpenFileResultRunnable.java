package tuba.tools;

/**
 * Opens the file chosen in the browser.
 */
class OpenFileResultRunnable implements Runnable {

	final HexTableActivity activity;
	final String path;

	OpenFileResultRunnable(HexTableActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		activity.openFile(path);
	}
}
