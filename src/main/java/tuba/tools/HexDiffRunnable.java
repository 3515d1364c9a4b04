/*
 * Wraps HexDiffActivity.runDiff in a Runnable, so the diff can be handed to anything that takes
 * one.
 */
package tuba.tools;

class HexDiffRunnable implements Runnable {

	final HexDiffActivity activity;

	HexDiffRunnable(HexDiffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.runDiff();
	}
}
