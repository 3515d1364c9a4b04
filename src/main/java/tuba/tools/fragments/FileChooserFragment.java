/*
 * Lists a directory in a retained list fragment and lets the user walk directories and pick a
 * file. Loading runs in FileListLoader tasks, and this fragment never starts one while its
 * previous one is still running. The shown directory lives in the static currentPath, shared with
 * the create dialog listener. A picked path reaches either a target fragment implementing
 * OnFileSelectedListener, through a static Handler message, or the hosting activity as a result
 * before it finishes. Long-press popups, search filtering and the create dialog are handled by
 * helper listeners that hold this fragment.
 */
package tuba.tools.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.support.v4.view.MenuItemCompat;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tuba.tools.common.FileEntry;
import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;

public class FileChooserFragment extends ListFragment {

    public static final String TAG = FileChooserFragment.class.getSimpleName();
    public static final String ON_VIEW_CREATED_ACTION = TAG + ".onViewCreated";

    /**
     * Static, so the last visited directory outlives a single fragment instance until resetRoot is
     * called.
     */
    static String currentPath = "/";

    TextView pathView;
    PopupWindow popup;
    private FileListLoader loadTask;

    private Menu menu;

    /**
     * Static handler that delivers a selection to the target fragment after this fragment has been
     * popped off the back stack.
     */
    private static final Handler handler = new ResultHandler();

    ArrayList<FileEntry> entries = null;

    TextWatcher filterWatcher = new FilterTextWatcher(this);

    public static void resetRoot() {
        currentPath = "/";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Retaining the instance keeps entries, the adapter and the running load task across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.file_choiser, container, false);
        View list = super.onCreateView(inflater, container, savedInstanceState);

        // The list view from ListFragment is placed inside the layout's container so the path
        // header stays above it.
        if (layout != null) {
            ((ViewGroup) layout.findViewById(R.id.container)).addView(list);
        }
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = new Intent();
        intent.setAction(ON_VIEW_CREATED_ACTION);
        // Announces that the view exists, for any receiver registered for this action.
        getActivity().sendBroadcast(intent);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The shell terminal is started once. Root mode follows the root_access preference,
            // and a startup failure is only printed.
            if (!RootHelper.getInstance().isHasTerminal()) {
                RootHelper.getInstance().startTerminal(getActivity(),
                        PreferenceManager.getDefaultSharedPreferences(getActivity())
                                .getBoolean("root_access", false));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        getListView().setOnItemLongClickListener(new PopupLongClickListener(this));
        setEmptyText(getString(R.string.no_data));

        pathView = (TextView) getView().findViewById(R.id.path);
        pathView.setText(" > " + currentPath);

        // Remembers the directory shown when the activity was created; goToParent treats it as the
        // top it will not go above.
        lastPath = currentPath;
        // A retained adapter means the listing is already there, so no reload is started.
        if (getListAdapter() == null) {
            loadDirectory(currentPath);
        }
    }

    final void loadDirectory(String path) {
        // Requests made while a load is still running are dropped rather than queued.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING) {
            loadTask = new FileListLoader(this);
            loadTask.execute(path);
        }
    }

    private String lastPath;

    /**
     * Returns false when nothing is listed or the shown directory is the remembered start, so the
     * caller can handle back itself. Otherwise it loads the parent entry's directory, returning
     * true even when no parent entry exists.
     */
    public boolean goToParent() {
        if (getListAdapter() != null) {
            if (!currentPath.equals(lastPath)) {
                for (FileEntry entry : entries) {
                    if (entry.isParent()) {
                        loadDirectory(entry.getFile().getAbsolutePath());
                        break;
                    }
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.selectfilemenu, menu);
        MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.search_file_item), new FilterActionListener(this));
        this.menu = menu;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        if (item.getItemId() == R.id.add_item) {
            // The create dialog only opens once a listing exists, but the item counts as handled
            // either way.
            if (getListAdapter() != null) {
                showCreateDialog();
            }
            handled = true;
        }
        return handled;
    }

    @Override
    public void onPause() {
        // Collapsing the search view on pause also removes the filter watcher and clears the
        // filter.
        if (menu != null) {
            MenuItemCompat.collapseActionView(menu.findItem(R.id.search_file_item));
        }
        super.onPause();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        FileEntry entry = (FileEntry) getListAdapter().getItem(position);
        File file = entry.getFile();
        if (menu != null) {
            MenuItemCompat.collapseActionView(menu.findItem(R.id.search_file_item));
        }
        // Directories are opened in place, and any other entry is returned as the chosen file.
        if (file.isDirectory()) {
            loadDirectory(file.getAbsolutePath());
        } else {
            returnFile(file.getAbsolutePath());
        }
    }

    final void returnFile(String path) {
        Fragment target = getTargetFragment();
        // With a target fragment, the path travels in a message whose arg1 is the target request
        // code, and the fragment pops itself off the back stack.
        if (target != null && target instanceof OnFileSelectedListener) {
            Message msg = handler.obtainMessage();
            msg.obj = target;
            msg.arg1 = getTargetRequestCode();
            Bundle d = new Bundle();
            d.putString("file_name", path);
            msg.setData(d);
            handler.sendMessage(msg);
            getFragmentManager().popBackStack();
        } else {
            Intent i = new Intent();
            i.putExtra("file_name", path);
            // The req_id extra is used as the result code. Without extras the activity finishes
            // with no result set.
            if (getActivity().getIntent().getExtras() != null) {
                int requestID = getActivity().getIntent().getExtras().getInt("req_id");
                getActivity().setResult(requestID, i);
            }
            getActivity().finish();
        }
    }

    private void showCreateDialog() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View content = inflater.inflate(R.layout.create_new_file, null);
        // The name field is prefilled from the file_name argument, so this fragment needs
        // arguments.
        String fileName = getArguments().getString("file_name");
        final EditText creationName = (EditText) content.findViewById(R.id.file_name);
        creationName.setText(fileName);
        AlertDialog alert = new AlertDialog.Builder(getActivity()).setView(content).setTitle(R.string.create).setPositiveButton(android.R.string.ok, new CreateDialogListener(this, content)).setNegativeButton(android.R.string.cancel, new CancelDialogListener(this)).create();
        alert.show();
    }

}
