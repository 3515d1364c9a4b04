package tuba.tools;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.common.ProviderException;
import tuba.tools.diff.BlockStore;
import tuba.tools.hexfull.R;

/**
 * Saves the shown document off the UI thread: in place with no argument, or to the given path.
 * The result is the message to show.
 */
class SaveFileTask extends AsyncTask<String, Void, String> {

	final HexTableActivity activity;
	private BlockStore document;

	SaveFileTask(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		document = activity.getCurrentDocument();
	}

	@Override
	protected String doInBackground(String... params) {
		return saveDocument(params);
	}

	@Override
	protected void onPostExecute(String message) {
		Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
	}

	protected String saveDocument(String... params) {
		try {
			if (params.length == 0) {
				document.save();
			} else {
				document.saveAs(params[0]);
			}
		} catch (IOException | ProviderException e) {
			return activity.errorMessage(e);
		}
		return activity.getString(R.string.file_saved);
	}
}
