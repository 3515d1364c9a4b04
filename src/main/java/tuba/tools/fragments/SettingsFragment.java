/*
 * Shows the preferences screen and, when the "root_access" value changes, runs a RootAccessTask
 * with the new value.
 */
package tuba.tools.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.github.machinarius.preferencefragment.PreferenceFragment;

import tuba.tools.hexfull.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        // The listener is registered in onCreate and removed in onDestroy, so changes are heard
        // only while the fragment exists.
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDestroy() {
        SharedPreferences prefs = getPreferenceManager().getSharedPreferences();
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        if ("root_access".equals(s)) {
            // A missing value reads as false; the task disables the preference until it finishes.
            boolean enable = sharedPreferences.getBoolean(s, false);
            // The activity must be an ActionBarActivity, or the cast throws.
            new RootAccessTask(this, (ActionBarActivity) getActivity(), enable).execute();
        }
    }
}
