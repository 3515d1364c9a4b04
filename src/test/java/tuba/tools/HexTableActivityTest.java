/*
 * Robolectric tests of the hex editor screen. file, open, title, click, drawer, bytes and browse
 * wrap the common steps: writing temporary files, starting the editor, reading the action bar
 * title, picking a menu item from a freshly built menu, listing drawer entries and answering
 * browser requests. Loading and saving finish later, so the tests wait with until on the title or
 * a toast before asserting. ProviderManager is a process-wide singleton, so it is emptied before
 * each test.
 */
package tuba.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tuba.tools.TestWait.until;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.diff.BlockStore;
import tuba.tools.diff.ProviderManager;
import tuba.tools.hexfull.R;

/** Opening, tabs, saving, diffs and recreation on the hex editor screen. */
@RunWith(RobolectricTestRunner.class)
public class HexTableActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void clearProviders() {
        // Without this, files registered by earlier tests would make hasProvider checks depend on
        // test order.
        ProviderManager.getInstance().clearProviders();
    }

    public static File file(File dir, String name, int... bytes) throws Exception {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < data.length; i++) {
            // Each int is truncated to a byte, so 255 is stored as 0xFF.
            data[i] = (byte) bytes[i];
        }
        File f = new File(dir, name);
        Files.write(f.toPath(), data);
        return f;
    }

    /** Starts the editor from a VIEW intent on the file and waits until the file is shown. */
    public static ActivityController<HexTableActivity> open(File f) throws Exception {
        ActivityController<HexTableActivity> controller = Robolectric.buildActivity(
                HexTableActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(f))).setup();
        // The title becomes the file's path once the file is shown, so waiting on it confirms that
        // loading finished.
        until(() -> f.getPath().equals(title(controller.get())));
        return controller;
    }

    static String title(HexTableActivity activity) {
        CharSequence title = activity.getSupportActionBar().getTitle();
        return title == null ? null : title.toString();
    }

    /** Picks an item of the menu the activity inflates right now; fails when it is not there. */
    static void click(HexTableActivity activity, int id) {
        // A new MenuBuilder each call reflects the menu as the activity would inflate it now,
        // since items such as close_tab depend on open tabs.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertNotNull("menu item", menu.findItem(id));
        activity.onOptionsItemSelected(menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String drawer(HexTableActivity activity) {
        ListView list = activity.drawerList;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Entries are joined with a trailing semicolon: two files give "a;b;" and no files
            // give "".
            out.append(list.getAdapter().getItem(i)).append(';');
        }
        return out.toString();
    }

    static byte[] bytes(File f) throws Exception {
        return Files.readAllBytes(f.toPath());
    }

    /** The browser started for a result with this request code, then answered with the path. */
    static void browse(HexTableActivity activity, int reqId, String path) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HexFileBrowseActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(reqId, started.requestCode);
        assertEquals(reqId, started.intent.getIntExtra("req_id", 0));
        // Nothing is idled here; callers wait with until for the result to take effect.
        shadowOf(activity).receiveResult(started.intent, reqId, new Intent().putExtra("file_name", path));
    }

    @Test
    public void openFromPromptAndMenuAddsTabs() throws Exception {
        String a = file(tmp.getRoot(), "a.bin", 1, 2).getPath();
        String b = file(tmp.getRoot(), "b.bin", 3).getPath();
        HexTableActivity activity = Robolectric.buildActivity(HexTableActivity.class).setup().get();
        View prompt = activity.findViewById(R.id.open_file_block);
        assertEquals(View.VISIBLE, prompt.getVisibility());

        prompt.performClick();
        // Request code 1 is the one used for opening files.
        browse(activity, 1, a);
        until(() -> a.equals(title(activity)));
        assertEquals(View.GONE, prompt.getVisibility());
        assertEquals(a + ";", drawer(activity));
        assertEquals(a, activity.getCurrentFragment().getFileName());

        click(activity, R.id.open_file);
        browse(activity, 1, b);
        until(() -> b.equals(title(activity)));
        // an open file is switched to, not added again
        click(activity, R.id.open_file);
        browse(activity, 1, a);
        until(() -> a.equals(title(activity)));
        // Reopening an already open file changes neither the drawer's order nor its length.
        assertEquals(a + ";" + b + ";", drawer(activity));
        assertEquals(a, activity.getCurrentFragment().getFileName());
    }

    @Test
    public void viewIntentKeepsPlusInFileName() throws Exception {
        File f = file(tmp.getRoot(), "a+b.bin", 1);
        HexTableActivity activity = Robolectric.buildActivity(HexTableActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("file://" + f.getPath()))).setup().get();
        until(() -> f.getPath().equals(title(activity)));
    }

    @Test
    public void drawerSwitchesCloseShowsLastLeftAndBackTwiceExits() throws Exception {
        File a = file(tmp.getRoot(), "a.bin", 1);
        File b = file(tmp.getRoot(), "b.bin", 2);
        File c = file(tmp.getRoot(), "c.bin", 3);
        HexTableActivity activity = open(a).get();
        activity.openFile(b.getPath());
        until(() -> b.getPath().equals(title(activity)));
        activity.openFile(c.getPath());
        until(() -> c.getPath().equals(title(activity)));

        ListView list = activity.drawerList;
        list.performItemClick(null, 0, 0);
        until(() -> a.getPath().equals(activity.getCurrentFragment().getFileName()));
        assertEquals(a.getPath(), title(activity));

        // Closing a, the current tab, moves to c, the last remaining tab, and releases a's
        // provider.
        click(activity, R.id.close_tab);
        assertEquals(b.getPath() + ";" + c.getPath() + ";", drawer(activity));
        assertEquals(c.getPath(), activity.getCurrentFragment().getFileName());
        assertEquals(c.getPath(), title(activity));
        assertFalse(ProviderManager.getInstance().hasProvider(a.getPath()));
        click(activity, R.id.close_tab);
        click(activity, R.id.close_tab);
        // After all three closes nothing is open, the open-file prompt is back and close_tab is no
        // longer offered.
        assertEquals("", drawer(activity));
        assertNull(activity.getCurrentFragment());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.open_file_block).getVisibility());
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        assertNull(menu.findItem(R.id.close_tab));

        // The first back press only shows the exit message; the second finishes the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.exit_message), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveWritesEditsAndSaveAsWritesTypedPath() throws Exception {
        File f = file(tmp.getRoot(), "a.bin", 1, 2, 3, 4);
        HexTableActivity activity = open(f).get();
        // Bytes 1 and 2 are replaced: 1, 2, 3, 4 becomes 1, 9, 8, 4.
        activity.getCurrentDocument().write(1, new byte[] {9, 8});

        click(activity, R.id.save_file);
        until(() -> activity.getString(R.string.file_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[] {1, 9, 8, 4}, bytes(f));

        // Byte 0 becomes 7, giving 7, 9, 8, 4; the save-as dialog starts with the current path
        // filled in.
        activity.getCurrentDocument().write(0, new byte[] {7});
        click(activity, R.id.save_file_as);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText path = (EditText) dialog.findViewById(R.id.file_path);
        assertEquals(f.getPath(), path.getText().toString());
        File copy = new File(tmp.getRoot(), "copy.bin");
        path.setText(copy.getPath());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the file's creation and the toast are waited for, since the save finishes after the
        // click.
        until(copy::exists);
        until(() -> activity.getString(R.string.file_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[] {7, 9, 8, 4}, bytes(copy));
    }

    @Test
    public void saveDiffWritesChangesToDefaultName() throws Exception {
        File f = file(tmp.getRoot(), "a.bin", 1, 2, 3, 4);
        HexTableActivity activity = open(f).get();
        click(activity, R.id.save_diff);
        // With no edits, save_diff only shows a toast and opens no dialog.
        assertEquals(activity.getString(R.string.no_changes), ShadowToast.getTextOfLatestToast());

        activity.getCurrentDocument().write(2, new byte[] {5});
        click(activity, R.id.save_diff);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText path = (EditText) dialog.findViewById(R.id.file_path);
        // The proposed diff name is the file's path plus ".diff".
        assertEquals(f.getPath() + ".diff", path.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(() -> activity.getString(R.string.diff_saved).equals(ShadowToast.getTextOfLatestToast()));

        // the diff turns a fresh copy of the file into the edited bytes
        BlockStore other = new BlockStore(file(tmp.getRoot(), "b.bin", 1, 2, 3, 4));
        other.applyDiff(f.getPath() + ".diff");
        // Only byte 2 changed, from 3 to 5.
        assertArrayEquals(new byte[] {1, 2, 5, 4}, other.read(0, 4));
    }

    @Test
    public void applyDiffChangesDocumentAndAsksFirstWhenUnsaved() throws Exception {
        File edited = file(tmp.getRoot(), "e.bin", 1, 2, 3, 4);
        BlockStore store = new BlockStore(edited);
        // The diff comes from a separate file with the same starting bytes, whose first two bytes
        // are set to 6.
        store.write(0, new byte[] {6, 6});
        String diff = new File(tmp.getRoot(), "e.diff").getPath();
        store.saveDiff(diff);
        File f = file(tmp.getRoot(), "a.bin", 1, 2, 3, 4);
        HexTableActivity activity = open(f).get();

        click(activity, R.id.apply_diff);
        // Applying a diff browses with request code 2.
        browse(activity, 2, diff);
        until(() -> activity.getString(R.string.diff_applied).equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new byte[] {6, 6, 3, 4}, activity.getCurrentDocument().read(0, 4));

        // unsaved edits: the browser opens only once the warning is accepted
        activity.getCurrentDocument().write(3, new byte[] {0});
        click(activity, R.id.apply_diff);
        // A null here means the browser was not started while the warning is still pending.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.unsaved_data_alert),
                shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Accepting the warning is what starts the browser request answered here.
        browse(activity, 2, diff);
    }

    @Test
    public void recreationRestoresFilesDrawerAndTitle() throws Exception {
        File a = file(tmp.getRoot(), "a.bin", 1);
        File b = file(tmp.getRoot(), "b.bin", 2);
        ActivityController<HexTableActivity> controller = open(a);
        controller.get().openFile(b.getPath());
        until(() -> b.getPath().equals(title(controller.get())));

        // Recreation destroys and rebuilds the activity; the open files, drawer, title and current
        // tab must all come back.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        HexTableActivity activity = controller.get();
        assertEquals(a.getPath() + ";" + b.getPath() + ";", drawer(activity));
        assertEquals(b.getPath(), title(activity));
        assertEquals(b.getPath(), activity.getCurrentFragment().getFileName());
        assertEquals(View.GONE, activity.findViewById(R.id.open_file_block).getVisibility());
        assertArrayEquals(new byte[] {2}, activity.getCurrentDocument().read(0, 1));
        // a's provider survives recreation even though a is not the current tab.
        assertTrue(ProviderManager.getInstance().hasProvider(a.getPath()));
        // the drawer still switches
        activity.drawerList.performItemClick(null, 0, 0);
        until(() -> a.getPath().equals(title(activity)));
    }
}
