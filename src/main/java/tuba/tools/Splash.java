/*
 * Abstract launcher screen that shows the splash layout and runs SplashSetupTask; subclasses
 * choose, through getNextIntent, the activity that starts once setup succeeds.
 */
package tuba.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import tuba.tools.hexfull.R;

public abstract class Splash extends Activity {

    public static final String TAG = Splash.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.splash);
        SplashSetupTask task = new SplashSetupTask(this);
        task.execute();
    }

    @Override
    protected void onStart() {
        super.onStart();
        HexApp.trackScreen(TAG);
    }

    /**
     * Read by SplashSetupTask only after a successful setup.
     */
    protected abstract Intent getNextIntent();
}
