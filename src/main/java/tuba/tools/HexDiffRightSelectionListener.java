/*
 * Scrolls the right hex table of HexDiffActivity to each offset reported through OffsetCallback,
 * so that pane follows the given position.
 */
package tuba.tools;

import tuba.tools.ui.OffsetCallback;

class HexDiffRightSelectionListener implements OffsetCallback {

	final HexDiffActivity activity;

	HexDiffRightSelectionListener(HexDiffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onOffsetChanged(long offset) {
		activity.rightFragment.getHexTable().scrollToOffset(offset);
	}
}
