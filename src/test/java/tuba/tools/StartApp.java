/*
 * Starts SplashActivity from an explicit launcher intent, prints the texts it shows, polls for the
 * activity it starts, then builds that activity from the queued intent and prints its texts. The
 * texts helper walks the view tree depth first. If no started activity appears within the polling
 * window, the method throws an AssertionError instead of printing the editor.
 */
package tuba.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from its launcher intent, lets the splash set up the
 * shell for real and follows it to the hex editor screen, then prints what that screen shows.
 * Not part of the test suite (its name matches no Surefire pattern): run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("tuba.tools.hexfull", SplashActivity.class.getName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        System.out.println("Splash shows: " + texts(splash.getWindow().getDecorView()));
        Intent next = null;
        // Polls at most 500 times with 10 ms sleeps, about five seconds in all, idling the main
        // looper each round so that posted work runs; the loop stops as soon as an intent is
        // queued.
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) {
            throw new AssertionError("the splash did not start the editor");
        }
        // Robolectric records started intents but does not launch them, so the intent is replayed
        // into a new activity, and the extra idle runs what that activity posts while starting.
        Activity editor = Robolectric.buildActivity(HexTableActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Started: " + editor.getClass().getName());
        System.out.println("Editor shows: " + texts(editor.getWindow().getDecorView()));
    }

    /** The texts of the visible text views under v, in layout order. */
    private static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // An invisible view hides its whole subtree, so neither it nor any child is visited; a
        // GONE or INVISIBLE group yields an empty string.
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
