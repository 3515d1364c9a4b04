package tuba.tools;

import android.widget.Toast;

import java.io.IOException;

import tuba.tools.common.ProviderException;
import tuba.tools.hexfull.R;

/**
 * Applies the diff file chosen in the browser to the shown document and redraws its table.
 */
class ApplyDiffResultRunnable implements Runnable {

	final HexTableActivity activity;
	final String path;

	ApplyDiffResultRunnable(HexTableActivity activity, String path) {
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		try {
			activity.getCurrentDocument().applyDiff(path);
			activity.getCurrentFragment().getHexTable().invalidate();
			Toast.makeText(activity, R.string.diff_applied, Toast.LENGTH_SHORT).show();
		} catch (IOException | ProviderException e) {
			Toast.makeText(activity, activity.errorMessage(e), Toast.LENGTH_LONG).show();
		}
	}
}
