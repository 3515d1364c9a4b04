/*
 * Robolectric test of the settings screen's root access checkbox when the shell command cannot
 * run. suCommand is a static field, so the test swaps in a missing command and restores it
 * afterwards.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tuba.tools.TestWait.until;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.fragments.SettingsFragment;
import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;

/** The root access switch of the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesActivityTest {

    @After
    public void restoreSu() {
        // Restoring the static keeps later tests in the process from running with the broken
        // command.
        RootHelper.suCommand = "su";
    }

    @Test
    public void rootSwitchFailsThenHomeReturnsReqId() throws Exception {
        RootHelper.suCommand = "su-not-installed";
        PreferencesActivity activity = Robolectric.buildActivity(PreferencesActivity.class,
                new Intent().putExtra("req_id", 5)).setup().get();
        SettingsFragment settings = (SettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content);
        CheckBoxPreference root = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("root_access");
        ListView list = settings.getListView();
        assertFalse(root.isChecked());

        // The click checks the box at once; the shell attempt fails afterwards.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(root.isChecked());
        // The wait ends when a toast has been shown and the preference is enabled again.
        until(() -> ShadowToast.getTextOfLatestToast() != null && root.isEnabled());

        assertFalse(root.isChecked());
        // Reading with true as the default means only an explicitly stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("root_access", true));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.cant_change_shell)));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        // Leaving through the home button returns the req_id extra, 5, as the result code.
        assertEquals(5, shadowOf(activity).getResultCode());
    }
}
