/*
 * Main screen that shows one open file at a time as a HexTableFragment tagged with its path, and
 * keeps the paths of all opened files in the drawer list. Menu items start dialogs, background
 * tasks or the file browser, and browser results come back through onActivityResult by request
 * code, where they are posted to the handler. Document data lives in ProviderManager, keyed by the
 * same path, and is saved and restored with the instance state together with the drawer entries
 * and the title. The drawer stays locked, with no toggle, while no file is open.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;

import tuba.tools.diff.BlockStore;
import tuba.tools.diff.ProviderManager;
import tuba.tools.fragments.HexTableFragment;
import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;
import tuba.tools.ui.BaseActivity;
import tuba.tools.ui.FindDialog;
import tuba.tools.ui.JumpDialog;
import tuba.tools.ui.SearchDialog;

public class HexTableActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle drawerToggle;
    /**
     * Created with the activity on the main thread, so the posted result runnables run there after
     * onActivityResult returns.
     */
    private Handler handler = new Handler();
    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime;
	
	/**
	 * Its adapter holds the paths of the opened files; close_tab, onSaveInstanceState and
	 * onCreateOptionsMenu all read it.
	 */
	ListView drawerList;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.main_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ProviderManager.getInstance().restoreState(savedInstanceState);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setDrawerShadow(R.drawable.drawer_shadow,
				Gravity.START);
        setSupportActionBar(toolbar);
		// Locked at start; here it is unlocked again only when the restored state lists opened
		// files.
		lockDrawer();
		
		drawerList = (ListView) findViewById(R.id.left_drawer);

		// An empty adapter backed by its own list, so entries can be removed from it later, and
		// the no-files menu is chosen while it stays empty.
		drawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_item, R.id.file_name));
		if (savedInstanceState == null) {

            Uri uri = getIntent().getData();
            if (uri != null) {
				try {
					// The encoded URI path is URL-decoded with the default charset; a plus in it
					// is part of the name, not a space. If decoding throws, no file is opened.
					openFile(URLDecoder.decode(uri.getEncodedPath().replace("+", "%2B"), Charset
							.defaultCharset().name()));
				} catch (UnsupportedEncodingException e) {

				}
			}

        } else {
			// Restores the list written by onSaveInstanceState; when it has entries, the open-file
			// block is hidden and the drawer is unlocked.
			ArrayList<String> values = savedInstanceState
					.getStringArrayList("opened_files");

			getSupportActionBar().setTitle(savedInstanceState.getString("title"));
			if (values != null && !values.isEmpty()) {
                findViewById(R.id.open_file_block).setVisibility(View.GONE);
				unlockDrawer();
				drawerList.setAdapter(new ArrayAdapter<String>(this,
						R.layout.drawer_item, R.id.file_name, values));
			}
		}
		drawerList.setOnItemClickListener(this);
		findViewById(R.id.open_file_block).setOnClickListener(
				new OpenFileClickListener(this));
	}

	@Override
	public void onBackPressed() {
		// Exit only when back is pressed twice within three seconds
		if (System.currentTimeMillis() - lastBackPressTime < 3000) {
			// Providers are cleared before leaving; for example, presses 2500 ms apart reach this
			// point, while presses 3500 ms apart only show the toast again.
			ProviderManager.getInstance().clearProviders();
			super.onBackPressed();
		} else {
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(this, getString(R.string.exit_message),
					Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		ListAdapter adapter = drawerList.getAdapter();
		// Copies each drawer entry so that onCreate can rebuild the list of opened files.
		ArrayList<String> values = new ArrayList<String>(adapter.getCount());
		for (int i = 0; i < adapter.getCount(); i++) {
			values.add((String) adapter.getItem(i));
		}
		outState.putStringArrayList("opened_files", values);
        // The title is optional; when it is absent, onCreate sets a null title.
        if (getSupportActionBar().getTitle() != null) {
            outState.putString("title", getSupportActionBar().getTitle().toString());
        }
		ProviderManager.getInstance().saveState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// drawerToggle is null while the drawer is locked.
		if ( drawerToggle != null ) {
			drawerToggle.syncState();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if ( drawerToggle != null ) {
			drawerToggle.onConfigurationChanged(newConfig);
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Reopens the clicked file, reusing its provider and fragment if they already exist.
		openFile((String) drawerList.getAdapter().getItem(position));
		drawerLayout.closeDrawer(Gravity.LEFT);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean res = super.onCreateOptionsMenu(menu);
		ListAdapter adapter = drawerList.getAdapter();
        // With no opened files the reduced menu is inflated; supportInvalidateOptionsMenu rebuilds
        // the menu after the last tab closes.
        if (adapter == null || adapter.isEmpty()) {
            getMenuInflater().inflate(R.menu.mainmenu_no_opened, menu);
        } else {
            getMenuInflater().inflate(R.menu.mainmenu, menu);
        }
        return res;
	}

	/**
	 * Looks up the provider for the shown fragment's file name and returns null for the name
	 * string "null" or when the lookup throws; every caller here skips its action on null.
	 */
	final BlockStore getCurrentDocument() {
		BlockStore document = null;
		String name = getCurrentFragment().getFileName();
		if (!name.equals("null")) {
			try {
				document = ProviderManager.getInstance().getProvider(name);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return document;
	}

	/**
	 * The message for a failed file operation: io_error for an IOException, else its own.
	 */
	final String errorMessage(Exception e) {
		// Each call reports the exception before it builds the message.
		HexApp.trackError(e);
		return e instanceof IOException ? getString(R.string.io_error) : e.getMessage();
	}

	/**
	 * The fragment in the main_layout container, or null when none is attached.
	 */
	final HexTableFragment getCurrentFragment() {
		return (HexTableFragment) getSupportFragmentManager().findFragmentById(
				R.id.main_layout);
	}

	/**
	 * Undone by unlockDrawer, which builds a fresh toggle each time.
	 */
	private void lockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setNavigationIcon(null);
        drawerToggle = null;
	}

	final void unlockDrawer() {
		drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // The new toggle is registered as the drawer listener and synced, so the icon matches the
        // drawer's current state.
        drawerToggle = new DrawerToggle(this, this, drawerLayout,
                R.string.open_drawer, R.string.close_drawer);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
        case android.R.id.home:
			if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
				drawerLayout.closeDrawer(Gravity.LEFT);
			} else {
				drawerLayout.openDrawer(Gravity.LEFT);
            }
            break;
		// Closing drops the provider and the drawer entry, then either shows the last remaining
		// entry or returns to the empty open-file screen.
		case R.id.close_tab:
			HexTableFragment fragment = getCurrentFragment();
			if (fragment != null) {
				String name = fragment.getFileName();
				ProviderManager.getInstance().removeProvider(name);
				@SuppressWarnings("unchecked")
				ArrayAdapter<String> adapter = (ArrayAdapter<String>) drawerList
						.getAdapter();
				adapter.remove(name);
				adapter.notifyDataSetChanged();
				FragmentTransaction transaction = getSupportFragmentManager()
						.beginTransaction();
				transaction.setCustomAnimations(
						android.R.anim.fade_in, android.R.anim.fade_out);
				transaction.remove(fragment);
				// With no entries left, the screen is reset and the menu is rebuilt so that the
				// reduced menu is used.
				if (adapter.getCount() == 0) {
                    findViewById(R.id.open_file_block).setVisibility(View.VISIBLE);
                    lockDrawer();
                    getSupportActionBar().setTitle(R.string.app_name);
                    transaction.commit();
                    supportInvalidateOptionsMenu();
				} else {
					// showFragment commits this same transaction, so the removal is applied
					// together with showing the last entry; for example, closing b from a, b, c
					// shows c.
					showFragment(transaction, adapter.getItem(
							adapter.getCount() - 1));
				}
            }
            break;
		case R.id.save_file:
			if (getCurrentDocument() != null) {
				// No path is passed here, unlike the save-as flow, which passes the path typed in
				// the dialog.
				new SaveFileTask(this).execute();
			}
            break;
		case R.id.open_file:
			openFileBrowser(1, null);
            break;
		case R.id.save_file_as:
			BlockStore document = getCurrentDocument();
			if (document != null) {
				showSaveAsDialog(document.getFileName());
			}
            break;
		case R.id.save_diff:
			document = getCurrentDocument();
			if (document != null) {
				if (!document.hasChanges()) {
					Toast.makeText(this, R.string.no_changes,
							Toast.LENGTH_LONG).show();
				} else {
					// The default diff name appends .diff, so data.bin gives data.bin.diff.
					showSaveDiffDialog(document.getFileName() + ".diff");
				}
			}
            break;
		case R.id.find:
			if (getCurrentDocument() != null) {
				SearchDialog dialog = SearchDialog.newInstance();
				dialog.setListener(new ByteSearchListener(this));
				dialog.show(getSupportFragmentManager(), FindDialog.TAG);
			}
            break;
		case R.id.apply_diff:
			document = getCurrentDocument();
			if (document != null) {
				// Unsaved data needs a yes before the diff file is chosen; no just closes the
				// alert.
				if (document.hasUnsavedData()) {
					new AlertDialog.Builder(
                            this)
                            .setMessage(getString(R.string.unsaved_data_alert))
                            .setPositiveButton(getString(android.R.string.yes),
                                    new ApplyDiffConfirmListener(this))
                            .setNegativeButton(getString(android.R.string.no),
                            null).show();
				} else {
					openFileBrowser(2, null);
				}
            }
            break;
		case R.id.jump:
			document = getCurrentDocument();
			if (document != null) {
				JumpDialog jumpDialog = JumpDialog.newInstance();
				jumpDialog.setListener(
                        new JumpToOffsetListener(this, document));
				jumpDialog.show(getSupportFragmentManager(), FindDialog.TAG);
			}
            break;
		case R.id.edit_undo:
			document = getCurrentDocument();
			if (document != null) {
				document.undo();
				// The table is redrawn so that the undone bytes show.
				getCurrentFragment().getHexTable().invalidate();
			}
            break;
		case R.id.diff:
			startActivity(new Intent(this, HexDiffActivity.class));
            break;
		case R.id.settings:
			Intent intent = new Intent(this, PreferencesActivity.class);
			// Request 5 matches no case in onActivityResult, so returning from settings triggers
			// nothing here.
			intent.putExtra("req_id", 5);
			startActivityForResult(intent, 5);
            break;
		default:
			return super.onOptionsItemSelected(item);
        }
        return true;
	}

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Starts a terminal only when none is running, with root if the root_access preference
            // is set; a failure is only printed.
            if (!RootHelper.getInstance().isHasTerminal()) {
                RootHelper.getInstance().startTerminal(this,
                        PreferenceManager.getDefaultSharedPreferences(this)
                                .getBoolean("root_access", false));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * requestCode is used both as the request code and as the "req_id" extra. defName is reduced
     * to its last segment, e.g. "/sdcard/a.bin" gives "a.bin".
     */
    protected void openFileBrowser(int requestCode, String defName) {
		Intent intent = new Intent(this, HexFileBrowseActivity.class);
		intent.putExtra("req_id", requestCode);
		if (defName != null) {
			intent.putExtra("file_name", new File(defName).getName());
		}
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		// path stays null when the browser returns no data or no extras.
		if (data != null && data.getExtras() != null) {
			path = data.getExtras().getString("file_name");
		}
		// Request codes: 1 open file, 2 apply diff, 3 browse for diff target, 4 browse for save-as target
		switch (requestCode) {
		case 1:
			if (!TextUtils.isEmpty(path)) {
				handler.post(new OpenFileResultRunnable(this, path));
			}
			break;
		case 2:
			if (!TextUtils.isEmpty(path)) {
				handler.post(new ApplyDiffResultRunnable(this, path));
			}
			break;
		case 3:
			if (!TextUtils.isEmpty(path)) {
				handler.post(new OpenSavedResultRunnable(
						this, path));
			}
			break;
		case 4:
			// Unlike the other codes, this one posts even when path is null or empty.
			handler.post(new SaveAsResultRunnable(this, path));
			break;
		}
	}

	final void openFile(String path) {
		// An already loaded file is shown at once; otherwise OpenFileTask loads it in the
		// background.
		if (ProviderManager.getInstance().hasProvider(path)) {
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction
                    .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
            showFragment(transaction, path);
        } else {
            new OpenFileTask(this).execute(path);
        }
	}

    private void showFragment(FragmentTransaction transaction, String path) {
        HexTableFragment current = getCurrentFragment();
        if (current != null) {
            // The current fragment is detached rather than removed, so it stays under its tag and
            // can be attached again later.
            transaction.detach(current);
        }
        HexTableFragment fragment =
                (HexTableFragment) getSupportFragmentManager()
                        .findFragmentByTag(path);
        // A new fragment is tagged with its path, which is how findFragmentByTag finds it again
        // here.
        if (fragment == null) {
            Bundle args = new Bundle();
            args.putString("TableFragment.file_name", path);
            transaction.replace(R.id.main_layout,
                    Fragment.instantiate(this, HexTableFragment.class.getName(), args), path);
        } else {
            transaction.attach(fragment);
        }
        // The title names the shown file; SaveDiffConfirmListener reads it as the provider name.
        getSupportActionBar().setTitle(path);
        // Allowing state loss lets this commit run even after onSaveInstanceState, where commit
        // would throw.
        transaction.commitAllowingStateLoss();
    }

	@Override
	protected void onStart() {
		super.onStart();
		HexApp.trackScreen("HexTableActivity");
	}
	
	/**
	 * The dialog's OK starts saving the diff, and its browse button picks the target with request
	 * 3.
	 */
	final void showSaveDiffDialog(String defName) {
		Bundle args = new Bundle();
		args.putString("SelectFileDialog.file_name", defName);
		SelectFileDialog dialog = new SelectFileDialog();
		dialog.setArguments(args);
		dialog.setPositiveListener(new SaveDiffConfirmListener(this, dialog));
		dialog.setBrowseListener(new OpenSavedFileListener(this, defName));
		dialog.show(getSupportFragmentManager(), "SelectFileDialog");
	}

	/**
	 * The same dialog as for diffs, but OK saves the whole file and browse uses request 4.
	 */
	final void showSaveAsDialog(String defName) {
		Bundle args = new Bundle();
		args.putString("SelectFileDialog.file_name", defName);
		SelectFileDialog dialog = new SelectFileDialog();
		dialog.setArguments(args);
		dialog.setPositiveListener(new SaveFileConfirmListener(this, dialog));
		dialog.setBrowseListener(new SaveAsFileListener(this, defName));
		dialog.show(getSupportFragmentManager(), "SelectFileDialog");
	}
}
