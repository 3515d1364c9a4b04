package tuba.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.common.ProviderException;
import tuba.tools.diff.ProviderManager;
import tuba.tools.hexfull.R;

/**
 * Writes the changes of the provider named by the first argument to the diff file named by the
 * second, off the UI thread. The result is the message to show.
 */
class SaveDiffTask extends AsyncTask<String, Void, String> {

	final HexTableActivity activity;

	SaveDiffTask(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return saveDiff(params);
	}

	@Override
	protected void onPostExecute(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	protected String saveDiff(String... params) {
		try {
			ProviderManager.getInstance().getProvider(params[0]).saveDiff(params[1]);
		} catch (IOException | ProviderException e) {
			return activity.errorMessage(e);
		}
		return activity.getString(R.string.diff_saved);
	}
}
