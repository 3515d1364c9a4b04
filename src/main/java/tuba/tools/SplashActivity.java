package tuba.tools;

import android.content.Intent;

/**
 * The launcher: once the shell is set up, the hex editor opens.
 */
public class SplashActivity extends Splash {

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, HexTableActivity.class);
    }
}
