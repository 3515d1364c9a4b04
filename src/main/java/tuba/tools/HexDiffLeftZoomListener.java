/*
 * Applies each index reported through IndexCallback as the zoom column setting of
 * HexDiffActivity's left hex table.
 */
package tuba.tools;

import tuba.tools.ui.IndexCallback;

class HexDiffLeftZoomListener implements IndexCallback {

	final HexDiffActivity activity;

	HexDiffLeftZoomListener(HexDiffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onIndexChanged(int index) {
		activity.leftFragment.getHexTable().setZoomColumns(index);
	}
}
