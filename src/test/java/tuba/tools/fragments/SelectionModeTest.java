/*
 * Opens HexTableActivity on small files through the helpers of HexTableActivityTest and drives the
 * selection action mode of its HexTableFragment: copy, cut, select all and the fill dialog, then
 * the hex offset fields that move the selection's ends. ProviderManager's shared instance is
 * cleared first in each test, so each one starts without providers left by an earlier test.
 */
package tuba.tools.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tuba.tools.HexTableActivity;
import tuba.tools.HexTableActivityTest;
import tuba.tools.diff.ProviderManager;
import tuba.tools.hexfull.R;

/** Selection's action mode: a long click on the table, then its copy, cut, select all and fill. */
@RunWith(RobolectricTestRunner.class)
public class SelectionModeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void longClickSelectsThenCopiesCutsSelectsAllAndFills() throws Exception {
        ProviderManager.getInstance().clearProviders();
        // Four bytes, 1 to 4, so cutting the first two leaves 3, 4.
        File f = HexTableActivityTest.file(tmp.getRoot(), "a.bin", 1, 2, 3, 4);
        HexTableActivity activity = HexTableActivityTest.open(f).get();
        HexTableFragment fragment = (HexTableFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_layout);
        View basement = activity.findViewById(R.id.selection_basement);

        // A long click starts the action mode and shows the basement; the range is then set
        // directly instead of by dragging.
        fragment.hexTable.performLongClick();
        assertEquals(View.VISIBLE, basement.getVisibility());
        fragment.hexTable.setSelectionRange(1, 2);
        // Copy ends the action mode, so actionMode becomes null and the basement is hidden; the
        // next step has to long-click again.
        pick(fragment, R.id.copy_item);
        assertEquals(activity.getString(R.string.block_copied), ShadowToast.getTextOfLatestToast());
        assertNull(fragment.actionMode);
        assertEquals(View.GONE, basement.getVisibility());

        fragment.hexTable.performLongClick();
        fragment.hexTable.setSelectionRange(0, 1);
        pick(fragment, R.id.cut_item);
        assertEquals(activity.getString(R.string.block_removed), ShadowToast.getTextOfLatestToast());
        // Asking for 4 bytes returns only the 2 that remain, since reads stop at the end of the
        // data.
        assertArrayEquals(new byte[] {3, 4}, fragment.provider.read(0, 4));

        fragment.hexTable.performLongClick();
        // Over the two remaining bytes, select all gives the inclusive range 0 to 1.
        pick(fragment, R.id.select_all);
        assertEquals(0, fragment.hexTable.getSelection().getStartPos());
        assertEquals(1, fragment.hexTable.getSelection().getEndPos());

        // The action mode is still running after select all, so the fill item can be picked; OK
        // with an empty value keeps the dialog open and sets the cant_be_empty error.
        pick(fragment, R.id.paste_empty_item);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText value = (EditText) dialog.findViewById(R.id.fill_by_value);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(activity.getString(R.string.cant_be_empty), value.getError().toString());
        // The fill marker is first put at the centre of the hex view.
        View hexView = activity.findViewById(R.id.hex_view);
        View marker = activity.findViewById(R.id.right_marker);
        assertEquals(hexView.getWidth() / 2, marker.getX(), 0);
        assertEquals(hexView.getHeight() / 2, marker.getY(), 0);
        assertTrue(dialog.isShowing());
        value.setText("AB");
        ((EditText) dialog.findViewById(R.id.block_size)).setText("3");
        // With value AB and block size 3 the dialog closes and the table's mode reads back as 8;
        // the fill itself is not placed here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(8, fragment.hexTable.getMode());
    }

    /** Typed hex offsets: the "to" field moves the selection's end, the "from" field its start. */
    @Test
    public void typedOffsetsMoveTheSelection() throws Exception {
        ProviderManager.getInstance().clearProviders();
        // 32 zero bytes, so offsets up to 0x1F are valid.
        HexTableActivity activity = HexTableActivityTest.open(
                HexTableActivityTest.file(tmp.getRoot(), "b.bin", new int[32])).get();
        HexTableFragment fragment = (HexTableFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.main_layout);
        fragment.hexTable.performLongClick();
        fragment.hexTable.setSelectionRange(2, 5);

        fragment.selectTo.requestFocus();
        // The field is read as hex: 1A moves the end to 26.
        fragment.selectTo.setText("1A");
        assertEquals(26, fragment.hexTable.getSelection().getEndPos());
        // Moving the focus away reformats the to field to four hex digits.
        fragment.selectFrom.requestFocus();
        assertEquals("001A", fragment.selectTo.getText().toString());
        // 30 is 48, past the end at 26; the start ends up at 26 instead.
        fragment.selectFrom.setText("30");
        assertEquals(26, fragment.hexTable.getSelection().getStartPos());
        // A start of 7 lies below the end, so it is taken as typed and the end stays at 26.
        fragment.selectFrom.setText("7");
        assertEquals(7, fragment.hexTable.getSelection().getStartPos());
        assertEquals(26, fragment.hexTable.getSelection().getEndPos());
    }

    /** Picks an item of the running action mode's menu. */
    private static void pick(HexTableFragment fragment, int id) {
        // Fails the test if the running mode's menu has no such item; the idle runs any work the
        // item posted before the caller checks.
        assertTrue(fragment.actionMode.getMenu().performIdentifierAction(id, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
