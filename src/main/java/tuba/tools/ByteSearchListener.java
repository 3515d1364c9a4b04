package tuba.tools;

import tuba.tools.ui.ByteSelectionListener;

class ByteSearchListener implements ByteSelectionListener {

	final HexTableActivity activity;

	ByteSearchListener(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBytesSelected(byte[] selection, boolean backward) {
		// Searches for the selected bytes in the background, in the direction asked for.
		new ByteSearchTask(activity, backward).execute(selection);
	}
}
