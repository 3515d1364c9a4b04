package tuba.tools;

import tuba.tools.ui.ByteSelectionListener;

class ByteSearchListener implements ByteSelectionListener {

	final HexTableActivity activity;

	ByteSearchListener(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBytesSelected(byte[] selection, boolean leToBe) {
		// Searches for the selected bytes in the background, passing leToBe on unchanged.
		ByteSearchTask task = new ByteSearchTask(activity, leToBe);
		task.execute(selection);
	}
}
