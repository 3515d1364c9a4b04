/*
 * Stand-in for android.support.v4.d.a_2, the base class of SettingsFragment: an obfuscated class
 * of outside code (by its use, a support-library port of the framework PreferenceFragment) that no
 * registry serves. This small replacement shows the framework android.preference
 * preferences of an XML resource in a ListView and keeps them in the default SharedPreferences.
 * a(int) loads the XML, a() returns the PreferenceScreen, b() the PreferenceManager.
 */
package android.support.v4.d;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class a_2 extends Fragment {

    private PreferenceManager manager;
    private PreferenceScreen screen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // @hide in the SDK, public in the framework: a manager of the default shared preferences
        // (100: the first request code it may use for preferences that start activities).
        manager = new PreferenceManager(getActivity(), 100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (screen != null) {
            screen.bind((ListView) view);
        }
    }

    /** Loads the preferences of an XML resource. */
    public void a(int xmlRes) {
        screen = manager.inflateFromResource(getActivity(), xmlRes, screen);
    }

    /** The loaded preferences. */
    public PreferenceScreen a() {
        return screen;
    }

    public PreferenceManager b() {
        return manager;
    }
}
