/*
 * Robolectric tests of the two-file compare screen. browse answers the activity's file-browser
 * request with a chosen file or a cancel. write puts bytes into a temporary file. assertShows
 * checks that a table's visible window covers an offset. Each test browses two files in order,
 * then checks the difference list, the scrolling of both tables, shared zoom, the equal-files
 * message and closing on cancel.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.hexfull.R;
import tuba.tools.ui.HexTable;

@RunWith(RobolectricTestRunner.class)
public class HexDiffActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Answers the next file browser request with the file, or cancels it (null). */
    private static void browse(HexDiffActivity activity, File file) {
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HexFileBrowseActivity.class.getName(), request.intent.getComponent().getClassName());
        // The request carries its own code as the req_id extra, and the two must agree.
        int reqId = request.intent.getIntExtra("req_id", 0);
        assertEquals(request.requestCode, reqId);
        // A null file answers with result code 0, which is Activity.RESULT_CANCELED; otherwise the
        // result code is reqId itself and the path goes in the file_name extra.
        shadowOf(activity).receiveResult(request.intent, file == null ? 0 : reqId,
                file == null ? null : new Intent().putExtra("file_name", file.getPath()));
        // Idling runs whatever the activity posted to the main thread in response to the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File write(String name, byte[] data) throws Exception {
        File file = tmp.newFile(name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    private static void assertShows(HexTable table, long offset) {
        long first = table.getDataPointer();
        // A table shows rows times columns bytes from its data pointer, so the offset must fall in
        // the range from first up to but not including first plus rows times columns.
        assertTrue(first <= offset && offset < first + table.getRows() * table.getColumns());
    }

    /** Two browsed files are listed by difference; a pick scrolls both tables, zoom sets both. */
    @Test
    public void comparesTwoBrowsedFiles() throws Exception {
        // A: bytes 0..255 over and over. B: 40 bytes inserted at 0x100, 3 bytes changed at A's
        // 0x8000 and 40 bytes of A left out at 0xC000.
        byte[] a = new byte[0x10000];
        byte[] b = new byte[0x10000];
        for (int i = 0; i < a.length; i++) {
            a[i] = (byte) i;
        }
        System.arraycopy(a, 0, b, 0, 0x100);
        // B's bytes 0x100 to 0x127 are the 40 inserted bytes, all 0x7F.
        java.util.Arrays.fill(b, 0x100, 0x128, (byte) 0x7F);
        // A's 0x100 to 0xBFFF fills B's 0x128 to 0xC027, shifted by 40.
        System.arraycopy(a, 0x100, b, 0x128, 0xC000 - 0x100);
        // From 0xC028 on, both files hold the same bytes at the same offsets, so A's 0xC000 to
        // 0xC027 appears nowhere in B.
        System.arraycopy(a, 0xC028, b, 0xC028, 0x10000 - 0xC028);
        // A's 0x8000 sits at B's 0x8028 because of the shift; A has 0x00, 0x01, 0x02 there, so
        // these three bytes differ.
        b[0x8028] = (byte) 0x80;
        b[0x8029] = (byte) 0x81;
        b[0x802A] = (byte) 0x82;

        HexDiffActivity activity = Robolectric.buildActivity(HexDiffActivity.class).setup().get();
        browse(activity, write("a.bin", a));
        browse(activity, write("b.bin", b));

        ListView list = (ListView) activity.findViewById(R.id.diff_list);
        // Entries come in file order, and each reports the block's offset in both files.
        assertEquals(3, list.getCount());
        assertEquals("Only in B, length 40: 00000100 (A), 00000100 (B)", list.getItemAtPosition(0));
        assertEquals("Changed, length 3: 00008000 (A), 00008028 (B)", list.getItemAtPosition(1));
        assertEquals("Only in A, length 40: 0000C000 (A), 0000C028 (B)", list.getItemAtPosition(2));

        HexTable left = activity.leftFragment.getHexTable();
        HexTable right = activity.rightFragment.getHexTable();
        assertEquals(0, left.getDataPointer());
        shadowOf(list).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertShows(left, 0xC000);
        assertShows(right, 0xC028);
        // Unequal pointers show each table scrolled to its own file's offset rather than a shared
        // one.
        assertTrue(left.getDataPointer() != right.getDataPointer());

        // One zoom menu item sets the column count of both tables.
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .performIdentifierAction(R.id.zoom_32, 0));
        assertEquals(32, left.getColumns());
        assertEquals(32, right.getColumns());
    }

    /** Equal files list nothing and say so; cancelling a browser closes the screen. */
    @Test
    public void sameFilesAndCancel() throws Exception {
        File file = write("same.bin", new byte[] {1, 2, 3});
        HexDiffActivity activity = Robolectric.buildActivity(HexDiffActivity.class).setup().get();
        browse(activity, file);
        // The same file on both sides has no differences, so the list stays empty.
        browse(activity, file);
        assertEquals(0, ((ListView) activity.findViewById(R.id.diff_list)).getCount());
        assertEquals("The files are the same", ShadowToast.getTextOfLatestToast());

        activity = Robolectric.buildActivity(HexDiffActivity.class).setup().get();
        browse(activity, file);
        // Cancelling the second browse finishes the screen.
        browse(activity, null);
        assertTrue(activity.isFinishing());
    }
}
