package tuba.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import tuba.tools.diff.MarkedSection;
import tuba.tools.fragments.HexTableFragment;
import tuba.tools.hexfull.R;

/**
 * Searches the shown document for bytes off the UI thread; the fragment marks the match, and the
 * table is then scrolled to it.
 */
class ByteSearchTask extends AsyncTask<byte[], Void, MarkedSection> {

	final HexTableActivity activity;
	final boolean backward;
	private HexTableFragment fragment;

	ByteSearchTask(HexTableActivity activity, boolean backward) {
		this.activity = activity;
		this.backward = backward;
	}

	@Override
	protected void onPreExecute() {
		fragment = activity.getCurrentFragment();
	}

	@Override
	protected MarkedSection doInBackground(byte[]... params) {
		return fragment.markSelection(params[0], backward);
	}

	@Override
	protected void onPostExecute(MarkedSection found) {
		showMatch(found);
	}

	protected void showMatch(MarkedSection found) {
		if (found == null) {
			Toast.makeText(activity, R.string.nothing_found, Toast.LENGTH_SHORT).show();
		} else {
			fragment.getHexTable().scrollToOffset(found.getStartPos());
		}
	}
}
