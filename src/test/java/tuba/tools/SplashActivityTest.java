/*
 * Checks that the launcher intent resolves to SplashActivity and that, when the su command cannot
 * be run but the root_access preference is on, the splash still starts HexTableActivity, shows the
 * start_shell text and switches root_access off. RootHelper.suCommand is a static shared by every
 * test, so the @After method puts it back.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static tuba.tools.TestWait.until;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;

/** The launcher sets up the shell and opens the editor. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs after every test, even a failing one, so the changed su command never leaks into later
     * tests.
     */
    @After
    public void restoreSu() {
        RootHelper.suCommand = "su";
    }

    @Test
    public void launcherFallsBackToPlainShellAndOpensEditor() throws Exception {
        // No root here: su is missing, as on an unrooted device.
        RootHelper.suCommand = "su-not-installed";
        // The preference is first set to true so that the final assertion shows the splash cleared
        // it; commit() writes synchronously, so the value is stored before the activity starts.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putBoolean("root_access", true).commit();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("tuba.tools.hexfull");
        assertEquals(SplashActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launch, 0).activityInfo.name);

        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash starts the editor only after its shell setup, so TestWait.until idles the
        // main looper and polls until an intent is queued, failing after five seconds.
        until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HexTableActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(splash.getString(R.string.start_shell),
                ((TextView) splash.findViewById(R.id.process_text)).getText().toString());
        // The default passed here is true, so a false result can only come from a stored false.
        assertFalse(prefs.getBoolean("root_access", true));
    }
}
