/*
 * Background setup for the splash screen: installs busybox, then starts a shell, publishing a
 * status line before each step. Root is tried only when the root_access preference is set, and a
 * failed root start falls back to a plain shell and clears that preference. The result returns to
 * the UI thread, which either starts the next activity or shows the error message in a dialog that
 * cannot be cancelled and finishes the splash on OK.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;

import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;

class SplashSetupTask extends AsyncTask<Void, String, Boolean> {

	final Splash splash;
    /**
     * Set on the worker thread on failure and read in onPostExecute, which runs after
     * doInBackground.
     */
    String message;

	SplashSetupTask(Splash splash) {
		this.splash = splash;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return setupShell(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onSetupFinished(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showProgress(values);
	}

	protected void showProgress(String... values) {
		TextView label = (TextView) splash.findViewById(R.id.process_text);
		// The label may be absent from the layout, in which case the update is dropped.
		if (label != null) {
			label.setText(values[0]);
        }
    }

	protected Boolean setupShell(Void... params) {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(splash);
		try {
			publishProgress(splash.getString(R.string.busybox_check));
			RootHelper.installBusybox(splash);
			publishProgress(splash.getString(R.string.start_shell));
			boolean root = preferences.getBoolean("root_access", false);
			try {
				RootHelper.getInstance().startTerminal(splash, root);
			} catch (IOException e) {
				// Fall back to a non-root shell and remember that root is unavailable
				if (root) {
					RootHelper.getInstance().startTerminal(splash, false);
					preferences.edit().putBoolean("root_access", false)
							.commit();
				} else {
					// Without root requested there is nothing to fall back to, so the outer
					// handler records the error.
					throw e;
                }
            }
		} catch (IOException e) {
			HexApp.trackError(e);
			message = e.getMessage();
			return false;
		}
		return true;
	}

	protected void onSetupFinished(Boolean result) {
		if (result) {
			splash.startActivity(splash.getNextIntent());
		} else {
			new AlertDialog.Builder(splash).setPositiveButton(
					android.R.string.ok, new SplashExitListener(this))
					.setMessage(message).setCancelable(false)
					.create().show();
		}
	}
}
