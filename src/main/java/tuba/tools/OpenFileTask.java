package tuba.tools;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.common.ProviderException;
import tuba.tools.diff.ProviderManager;
import tuba.tools.hexfull.R;

/**
 * Opens the BlockStore of a path off the UI thread, then lists the path in the drawer and shows it.
 * A null result means success; otherwise it is the message to show.
 */
class OpenFileTask extends AsyncTask<String, Void, String> {

	final HexTableActivity activity;
	private String path;

	OpenFileTask(HexTableActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(String... params) {
		return openProvider(params);
	}

	@Override
	protected void onPostExecute(String error) {
		showFile(error);
	}

	protected String openProvider(String... params) {
		path = params[0];
		try {
			ProviderManager.getInstance().getProvider(path);
		} catch (IOException | ProviderException e) {
			return activity.errorMessage(e);
		}
		return null;
	}

	protected void showFile(String error) {
		if (error != null) {
			Toast.makeText(activity, error, Toast.LENGTH_LONG).show();
			return;
		}
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> adapter = (ArrayAdapter<String>) activity.drawerList.getAdapter();
		// A path reloaded from the drawer keeps its single entry.
		if (adapter.getPosition(path) < 0) {
			adapter.add(path);
		}
		activity.findViewById(R.id.open_file_block).setVisibility(View.GONE);
		activity.unlockDrawer();
		activity.supportInvalidateOptionsMenu();
		activity.openFile(path);
	}
}
