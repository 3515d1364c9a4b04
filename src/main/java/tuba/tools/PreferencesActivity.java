/*
 * Settings screen that hosts SettingsFragment in the content view and, on up or back, finishes
 * with the caller's req_id extra as its result code.
 */
package tuba.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.Window;

import tuba.tools.fragments.SettingsFragment;
import tuba.tools.hexfull.R;
import tuba.tools.ui.BaseActivity;

public class PreferencesActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView.
        supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.dummy);
        setSupportActionBar(getToolbar());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new SettingsFragment()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finishWithResult();
            break;
		default:
			return super.onOptionsItemSelected(item);
        }
        return true;
	}
	
	private void finishWithResult() {
		Intent intent = new Intent();
		// Requires the starting intent to carry a req_id extra; HexTableActivity passes 5.
		setResult(getIntent().getExtras().getInt("req_id"), intent);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finishWithResult();
		super.onBackPressed();
	}

	@Override
	protected void onStart() {
		super.onStart();
		HexApp.trackScreen("PreferencesActivity");
	}
}
