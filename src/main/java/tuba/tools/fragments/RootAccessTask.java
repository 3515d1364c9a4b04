/*
 * Restarts the RootHelper terminal with or without root, as the "root_access" preference asks, off
 * the UI thread. The constructor disables that preference and shows the action bar spinner.
 * toggleRoot starts the terminal in the background, and showResult re-enables the preference and
 * reports the outcome.
 */
package tuba.tools.fragments;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.support.v7.app.ActionBarActivity;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;

class RootAccessTask extends AsyncTask<Void, IOException, IOException> {
    final SettingsFragment settings;
    private boolean rootEnabled;
    private ActionBarActivity activity;

    /**
     * Must be built on the UI thread, since it changes the preference and the spinner at once.
     */
    public RootAccessTask(SettingsFragment settings, ActionBarActivity activity, boolean rootEnabled) {
        this.settings = settings;
        this.activity = activity;
        this.rootEnabled = rootEnabled;

        settings.getPreferenceScreen().findPreference("root_access").setEnabled(false);
        activity.setSupportProgressBarIndeterminateVisibility(true);
    }

    protected IOException toggleRoot(Void... args) {
        IOException error = null;
        try {
            RootHelper.getInstance().startTerminal(settings.getActivity(), rootEnabled);
        }
        catch (IOException e) {
            error = e;
        }
        catch (Throwable th) {
            // A throwable that is not an IOException is wrapped so the result type stays
            // IOException; only its message is kept.
            error = new IOException(th.getMessage());
        }
        return error;
    }

    protected void showResult(IOException error) {
        super.onPostExecute(error);
        settings.getPreferenceScreen().findPreference("root_access").setEnabled(true);
        activity.setSupportProgressBarIndeterminateVisibility(false);
        // On failure the checkbox is unchecked and the error message is toasted; only on success
        // is FileChooserFragment.resetRoot called.
        if (error != null) {
            ((CheckBoxPreference) settings.getPreferenceScreen().findPreference("root_access")).setChecked(false);
            Toast.makeText(activity, activity.getString(R.string.cant_change_shell) +
                    " : " + error.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            FileChooserFragment.resetRoot();
        }
    }

    @Override
    protected void onPostExecute(IOException error) {
        showResult(error);
    }

    @Override
    protected IOException doInBackground(Void... params) {
        return toggleRoot(params);
    }
}
