package tuba.tools;

import android.app.Application;
import android.content.Context;
import android.util.Log;

/**
 * The application; gives static access to its context. trackScreen, trackEvent and trackError
 * stand in for an analytics service that is not rebuilt here: they only write to the log.
 */
public class HexApp extends Application {

    private static final String TAG = "HexApp";

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void trackScreen(String screen) {
        Log.i(TAG, "screen: " + screen);
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i(TAG, "event: " + category + " / " + action + " / " + label);
    }

    public static void trackError(Throwable th) {
        Log.e(TAG, "error", th);
    }
}
