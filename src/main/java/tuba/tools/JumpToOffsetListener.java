package tuba.tools;

import android.widget.Toast;

import java.math.BigInteger;

import tuba.tools.diff.BlockStore;
import tuba.tools.diff.MarkedSection;
import tuba.tools.hexfull.R;
import tuba.tools.ui.ByteSelectionListener;

class JumpToOffsetListener implements ByteSelectionListener {

	final HexTableActivity activity;
	final BlockStore document;

	JumpToOffsetListener(HexTableActivity activity, BlockStore document) {
		this.activity = activity;
		this.document = document;
	}

	@Override
	public void onBytesSelected(byte[] selection, boolean backward) {
		// The bytes are read as an unsigned big-endian number, e.g. {0x01, 0x00} gives 256. A jump
		// has no direction, so backward is not used.
		long offset = new BigInteger(1, selection).longValue();
		// An offset equal to the size is accepted; only larger ones show the size limit.
		if (offset > document.getSize()) {
			Toast.makeText(
					activity,
					String.format(activity.getString(R.string.file_size_limit),
							document.getSize()), Toast.LENGTH_SHORT).show();
		} else {
			// A zero-length marked section at the offset highlights the target before scrolling to
			// it.
			activity.getCurrentFragment().getHexTable()
					.setMarkedSection(new MarkedSection(offset, offset));
			activity.getCurrentFragment().getHexTable().scrollToOffset(offset);
		}
	}
}
