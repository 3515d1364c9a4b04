/*
 * Applies each index reported through IndexCallback as the zoom column setting of
 * HexDiffActivity's right hex table.
 */
package tuba.tools;

import tuba.tools.ui.IndexCallback;

class HexDiffRightZoomListener implements IndexCallback {

	final HexDiffActivity activity;

	HexDiffRightZoomListener(HexDiffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexChanged(int index) {
		activity.rightFragment.getHexTable().setZoomColumns(index);
	}
}
