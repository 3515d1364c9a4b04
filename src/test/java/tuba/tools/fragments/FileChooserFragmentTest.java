/*
 * Drives HexFileBrowseActivity and its FileChooserFragment over a temporary tree of two folders
 * and two files. It covers listing order, the long-click popup, the search filter, entering and
 * leaving folders, a folder that can no longer be listed, and the create dialog for folders and
 * new files. FileChooserFragment.currentPath is a static that sets the starting folder, so each
 * setup writes it before building the activity. The list is filled after setup, so checks wait for
 * it through TestWait.until.
 */
package tuba.tools.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tuba.tools.TestWait.until;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.HexFileBrowseActivity;
import tuba.tools.hexfull.R;

/** Browsing folders in HexFileBrowseActivity. */
@RunWith(RobolectricTestRunner.class)
public class FileChooserFragmentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String start;
    private HexFileBrowseActivity activity;
    private FileChooserFragment chooser;

    @Before
    public void openBrowser() throws Exception {
        // Names are chosen to show the sorting: the / and .. entries first, folders before files,
        // and each group ordered without regard to case, so apple.txt comes before Zed.bin;
        // inner.txt gives a_dir one entry to show once entered.
        new File(tmp.getRoot(), "b_dir").mkdir();
        new File(tmp.getRoot(), "a_dir").mkdir();
        tmp.newFile("a_dir/inner.txt");
        tmp.newFile("Zed.bin");
        tmp.newFile("apple.txt");
        start = tmp.getRoot().getAbsolutePath();
        FileChooserFragment.currentPath = start;
        // req_id 7 comes back as the result code when a new file is chosen.
        activity = Robolectric.buildActivity(HexFileBrowseActivity.class,
                new Intent().putExtra("req_id", 7)).setup().get();
        chooser = (FileChooserFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
        until(() -> chooser.getListAdapter() != null);
    }

    /**
     * Entries are read through the adapter items' toString, which ends folder names with a slash.
     */
    private List<String> names() {
        ListAdapter adapter = chooser.getListAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(adapter.getItem(i).toString());
        }
        return names;
    }

    private void waitForList(String... names) throws Exception {
        until(() -> names().equals(Arrays.asList(names)));
    }

    @Test
    public void browseFolders() throws Exception {
        assertEquals(Arrays.asList("/", "..", "a_dir/", "b_dir/", "apple.txt", "Zed.bin"), names());
        assertEquals(" > " + start, ((TextView) activity.findViewById(R.id.path)).getText().toString());

        ListView list = chooser.getListView();
        // Position 4 is apple.txt, after /, .. and the two folders; the long click goes straight
        // to the list's listener.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(4), 4, 4);
        assertTrue(chooser.popup.isShowing());
        assertEquals("apple.txt", ((TextView) chooser.popup.getContentView().findViewById(R.id.popupText)).getText().toString());

        Menu menu = activity.getToolbar().getMenu();
        MenuItem search = menu.findItem(R.id.search_file_item);
        MenuItemCompat.expandActionView(search);
        ((EditText) MenuItemCompat.getActionView(search)).setText("DIR");
        waitForList("a_dir/", "b_dir/");
        MenuItemCompat.collapseActionView(search);
        waitForList("/", "..", "a_dir/", "b_dir/", "apple.txt", "Zed.bin");

        // Position 2 is a_dir/; the new path is the start folder joined with a slash and the
        // folder name.
        list.performItemClick(list.getChildAt(2), 2, 2);
        waitForList("/", "..", "inner.txt");
        assertEquals(start + "/a_dir", FileChooserFragment.currentPath);

        // The first back returns to the parent and keeps the activity open; the second, now at the
        // folder the browser opened on, finishes it.
        activity.onBackPressed();
        waitForList("/", "..", "a_dir/", "b_dir/", "apple.txt", "Zed.bin");
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // A folder that can't be listed (gone since the last browse) shows the shell's message.
        FileChooserFragment.currentPath = start + "/gone";
        // A second activity is built on the missing path; the test expects a toast that names the
        // folder.
        Robolectric.buildActivity(HexFileBrowseActivity.class, new Intent()).setup();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("gone"));
    }

    /**
     * Opens the add dialog from the toolbar menu, types the name, checks the folder or file radio
     * and presses OK; the dialog is returned for later checks.
     */
    private AlertDialog create(String name, int radio) {
        assertTrue(activity.getToolbar().getMenu().performIdentifierAction(R.id.add_item, 0));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.file_name)).setText(name);
        ((RadioGroup) dialog.findViewById(R.id.create_group)).check(radio);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void createFolderOrChooseNewFile() throws Exception {
        // Empty names neither create anything nor finish the activity; until with a condition that
        // is always true idles the looper exactly once, so any queued work has run before the
        // count is checked.
        create("", R.id.dir_radio);
        create("", R.id.file_radio);
        until(() -> true);
        assertEquals(6, names().size());
        assertFalse(activity.isFinishing());

        // The new folder appears in sorted place among the folders and exists on disk.
        create("new_dir", R.id.dir_radio);
        waitForList("/", "..", "a_dir/", "b_dir/", "new_dir/", "apple.txt", "Zed.bin");
        assertTrue(new File(start, "new_dir").isDirectory());

        // With the file radio, browsing ends: the result code is the request id and the file_name
        // extra holds the full path.
        create("new.bin", R.id.file_radio);
        until(() -> activity.isFinishing());
        assertEquals(7, shadowOf(activity).getResultCode());
        assertEquals(start + "/new.bin", shadowOf(activity).getResultIntent().getStringExtra("file_name"));
    }
}
