/*
 * Scrolls the left hex table of HexDiffActivity to each offset reported through OffsetCallback, so
 * that pane follows the given position.
 */
package tuba.tools;

import tuba.tools.ui.OffsetCallback;

class HexDiffLeftSelectionListener implements OffsetCallback {
	
	final HexDiffActivity activity;

	HexDiffLeftSelectionListener(HexDiffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOffsetChanged(long offset) {
		activity.leftFragment.getHexTable().scrollToOffset(offset);
	}
}
