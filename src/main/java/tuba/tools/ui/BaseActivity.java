/*
 * Lets screens reach their layout's toolbar. It is looked up on each call, so it is found only
 * after the content view is set.
 */
package tuba.tools.ui;

import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

import tuba.tools.hexfull.R;

/**
 * Base of the app's screens: their layouts hold a Toolbar with the id toolbar.
 */
public class BaseActivity extends ActionBarActivity {

    public Toolbar getToolbar() {
        return (Toolbar) findViewById(R.id.toolbar);
    }
}
