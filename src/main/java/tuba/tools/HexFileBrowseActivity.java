package tuba.tools;

import android.os.Bundle;
import android.view.Window;

import tuba.tools.fragments.FileChooserFragment;
import tuba.tools.hexfull.R;
import tuba.tools.ui.BaseActivity;

/**
 * File browser hosting FileChooserFragment. Its extras ("req_id", optional "file_name") become the
 * fragment's arguments; the chosen path comes back as the "file_name" extra with result code
 * "req_id".
 */
public class HexFileBrowseActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		supportRequestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.dummy);
		setSupportActionBar(getToolbar());
		if (savedInstanceState == null) {
			// The create dialog reads "file_name" from the arguments, so they are set even when
			// there are no extras.
			Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
			FileChooserFragment fragment = new FileChooserFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
		}
	}

	/**
	 * Goes up a folder until the one where browsing began, then leaves.
	 */
	@Override
	public void onBackPressed() {
		FileChooserFragment fragment = (FileChooserFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content);
		if (!fragment.goToParent()) {
			super.onBackPressed();
		}
	}
}
