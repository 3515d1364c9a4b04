/*
 * Opens HexTableActivity on a 4096-byte temporary file, waits for the fragment's HexTable and its
 * BlockStore, then drives the table with synthetic touch events sent to the HexView: taps, long
 * presses, drags, a flick and a two-finger pinch. Other tests use the value editor, selection,
 * paste, fill, jump and find dialogs and check row texts, the data pointer and the bytes in the
 * store. EditValueDialog keeps its mode, unit size and endianness in statics, so tests set them
 * before tapping.
 */
package tuba.tools.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import tuba.tools.HexTableActivity;
import tuba.tools.TestWait;
import tuba.tools.diff.BlockStore;
import tuba.tools.fragments.HexTableFragment;
import tuba.tools.hexfull.R;

/**
 * The hex table of the editor and its dialogs (view, edit, select, find, jump), through the real
 * activity opened on a file of the bytes 0, 1, 2 ... 255 repeated.
 */
@RunWith(RobolectricTestRunner.class)
public class HexTableTest {

    private HexTableActivity activity;
    private HexView hexView;
    private HexTable table;
    /**
     * The table's provider, read and edited directly to check what the interface wrote.
     */
    private BlockStore store;

    @Before
    public void openFile() throws Exception {
        File file = File.createTempFile("table", ".bin");
        byte[] data = new byte[4096];
        // The cast wraps, so each byte equals its offset modulo 256; for example offset 0x1FE
        // holds 0xFE, and every value appears 16 times.
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        activity = Robolectric.buildActivity(HexTableActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup().get();
        // The fragment and its view may not exist yet and the provider is set later, so each poll
        // fetches the fragment again and accepts only a table with a provider; table is assigned
        // inside the lambda for later use.
        TestWait.until(() -> {
            HexTableFragment fragment = (HexTableFragment) activity.getSupportFragmentManager()
                    .findFragmentById(R.id.main_layout);
            table = fragment == null || fragment.getView() == null ? null : fragment.getHexTable();
            return table != null && table.getProvider() != null;
        });
        hexView = (HexView) activity.findViewById(R.id.hex_view);
        store = table.getProvider();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Events of one gesture share downTime so the view treats them as one sequence; each event is
     * recycled after dispatch.
     */
    private void touch(int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        hexView.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Two fingers on the line y 200, centred on x 160, start from apart and move there in ten
     * steps 20 ms apart; the second finger goes down after the first and lifts before it, as in a
     * real pinch.
     */
    private void pinch(float from, float to) {
        long down = SystemClock.uptimeMillis();
        fingers(MotionEvent.ACTION_DOWN, down, 1, from / 2);
        // Pointer index 1 shifted into the action's index bits, so POINTER_DOWN and POINTER_UP
        // refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        fingers(MotionEvent.ACTION_POINTER_DOWN | second, down, 2, from / 2);
        for (int step = 1; step <= 10; step++) {
            SystemClock.sleep(20);
            // Linear steps: with from 100 and to 300, step 5 gives a spread of 200, so half is
            // 100.
            fingers(MotionEvent.ACTION_MOVE, down, 2, (from + (to - from) * step / 10) / 2);
        }
        fingers(MotionEvent.ACTION_POINTER_UP | second, down, 2, to / 2);
        fingers(MotionEvent.ACTION_UP, down, 1, to / 2);
    }

    /**
     * Builds an event of count pointers; pointer 0 sits at 160 minus half and pointer 1 at 160
     * plus half, so the fingers are 2 * half apart.
     */
    private void fingers(int action, long down, int count, float half) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 160 + (i == 0 ? -half : half);
            coords[i].y = 200;
        }
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, properties,
                coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
        hexView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Taps the hex cell of offset, as a finger does: down and up at its centre. */
    private void tap(long offset) {
        RectF cell = table.cellRect(offset);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, cell.centerX(), cell.centerY());
        touch(MotionEvent.ACTION_UP, down, cell.centerX(), cell.centerY());
        // The idle runs the work posted by the touch handling before the caller checks.
        idle();
    }

    private void longPress(long offset) {
        RectF cell = table.cellRect(offset);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, cell.centerX(), cell.centerY());
        // The finger stays down for 2 s of looper time, longer than the platform's long-press
        // timeout, before it lifts.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        touch(MotionEvent.ACTION_UP, down, cell.centerX(), cell.centerY());
        idle();
    }

    @Test
    public void showsOffsetsBytesAndCharactersScrollsAndZooms() throws Exception {
        int columns = table.getColumns();
        assertTrue(columns >= 4 && table.getRows() > 1);
        String[] rows = table.visibleRows();
        assertEquals(table.getRows(), rows.length);
        assertTrue(rows[0], rows[0].startsWith("00000000  00 01 02 03 "));
        // A row is the 8-digit hex offset, two spaces, then the bytes in hex; since each byte
        // equals its offset, row 1 starts with the column count twice.
        assertTrue(rows[1], rows[1].startsWith(String.format("%08X  %02X ", columns, columns)));
        // Draws once onto an off-screen 320 by 480 bitmap; no pixel is checked, only that drawing
        // completes.
        table.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));

        table.scrollToOffset(0x41);
        // Scrolling to 0x41 leaves the pointer at 0x40, and the character column shows 0x40 to
        // 0x43 as @ABC.
        assertEquals(0x40, table.getDataPointer());
        rows = table.visibleRows();
        assertTrue(rows[0], rows[0].startsWith("00000040  40 41 42 43 ") && rows[0].contains(" @ABC"));

        // A drag up by five rows moves on five rows.
        float x = table.getWidth() / 2f, rowHeight = table.getRowHeight();
        long down = SystemClock.uptimeMillis();
        // The finger rises 5.25 row heights in ten steps, from 8.25 to 3, and the table must move
        // exactly five rows; the 400 ms pause sits between the last move and the lift, unlike the
        // flick below.
        touch(MotionEvent.ACTION_DOWN, down, x, rowHeight * 8.25f);
        for (int i = 1; i <= 10; i++) touch(MotionEvent.ACTION_MOVE, down, x, rowHeight * (8.25f - i * 0.525f));
        SystemClock.sleep(400);
        touch(MotionEvent.ACTION_UP, down, x, rowHeight * 3);
        idle();
        assertEquals(0x40 + 5 * columns, table.getDataPointer());

        // A quick flick keeps scrolling after the finger is lifted.
        long start = table.getDataPointer();
        down = SystemClock.uptimeMillis();
        // Four moves of 40 px, 5 ms apart (160 px in about 20 ms), then a lift; the pointer is
        // read at the lift and again after 50 rounds of 20 ms, and stopFling halts any remaining
        // motion before the pinch.
        touch(MotionEvent.ACTION_DOWN, down, x, 300);
        for (int i = 1; i <= 4; i++) {
            SystemClock.sleep(5);
            touch(MotionEvent.ACTION_MOVE, down, x, 300 - 40 * i);
        }
        touch(MotionEvent.ACTION_UP, down, x, 140);
        long lifted = table.getDataPointer();
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            idle();
        }
        table.stopFling();
        assertTrue(start + " < " + lifted + " < " + table.getDataPointer(),
                start < lifted && lifted < table.getDataPointer());

        // Spreading two fingers zooms in: fewer columns; the first shown row stays on top.
        pinch(100, 300);
        assertTrue(table.getColumns() + " columns", table.getColumns() < columns);
        // After any zoom the pointer stays a multiple of the column count, so the top row starts
        // on a row boundary.
        assertEquals(0, table.getDataPointer() % table.getColumns());
        table.setZoomColumns(4);
        assertEquals(4, table.getColumns());
        assertEquals(0, table.getDataPointer() % 4);
        // Row length with 4 columns: 3 characters per byte (12), 10 for the offset and its two
        // spaces, 1 more, then 4 characters, 27 in all.
        assertEquals(4 * 3 + 10 + 1 + 4, table.visibleRows()[0].length());
    }

    @Test
    public void tapOpensEditorAndSaveWritesTheValue() {
        // These statics outlive a test, so each test fixes them before tapping; with these values
        // offset 5 shows as 0005 and its byte as 05.
        EditValueDialog.editMode = 1;
        EditValueDialog.unitSize = 1;
        EditValueDialog.endianMode = 0;
        tap(5);
        EditValueDialog dialog = editor();
        assertEquals("0005", text(dialog, R.id.address_text_view));
        assertEquals("05", text(dialog, R.id.edit_edit));
        // Lowercase ab is accepted and stored as 0xAB; saving closes the dialog.
        setText(dialog, "ab");
        dialog.getView().findViewById(R.id.save_button).performClick();
        idle();
        assertArrayEquals(new byte[]{(byte) 0xAB}, store.read(5, 1));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(EditValueDialog.TAG));
        // Undo in the menu reverts the change.
        shadowOf(activity).clickMenuItem(R.id.edit_undo);
        assertArrayEquals(new byte[]{5}, store.read(5, 1));
    }

    @Test
    public void editorRules_unitsFormatsEndiannessStepsAndTooLongValues() {
        EditValueDialog.editMode = 1;
        EditValueDialog.unitSize = 1;
        EditValueDialog.endianMode = 0;
        // Offset 0x10 holds 0x10, which the decimal button shows as 16.
        tap(0x10);
        EditValueDialog dialog = editor();
        View view = dialog.getView();

        // Decimal: 256 does not fit a byte; the field shows an error and nothing is written.
        view.findViewById(R.id.button_dec).performClick();
        assertEquals("16", text(dialog, R.id.edit_edit));
        // 256 is outside the byte range 0 to 255, so the field gets an error and the store keeps
        // 0x10.
        setText(dialog, "256");
        view.findViewById(R.id.save_button).performClick();
        assertNotNull(((EditText) view.findViewById(R.id.edit_edit)).getError());
        assertArrayEquals(new byte[]{0x10}, store.read(0x10, 1));
        // An empty value gets the cant_be_empty error instead.
        setText(dialog, "");
        view.findViewById(R.id.save_button).performClick();
        assertEquals(activity.getString(R.string.cant_be_empty),
                ((EditText) view.findViewById(R.id.edit_edit)).getError().toString());

        // Two bytes, little endian, hex: 0x1234 is stored as 34 12; forward saves and steps 2.
        view.findViewById(R.id.button_short).performClick();
        view.findViewById(R.id.button_le).performClick();
        view.findViewById(R.id.button_hex).performClick();
        // With two bytes, little endian, the bytes 10 and 11 at 0x10 read as 0x1110.
        assertEquals("1110", text(dialog, R.id.edit_edit));
        setText(dialog, "1234");
        // Forward saves and then moves one unit of 2 bytes, from 0x10 to 0x12.
        view.findViewById(R.id.forwardByteButton).performClick();
        assertArrayEquals(new byte[]{0x34, 0x12}, store.read(0x10, 2));
        assertEquals("0012", text(dialog, R.id.address_text_view));

        // ASCII, one byte, big endian; back steps one unit after saving.
        view.findViewById(R.id.button_byte).performClick();
        view.findViewById(R.id.button_be).performClick();
        view.findViewById(R.id.button_ascii).performClick();
        setText(dialog, "Z");
        // Back saves Z at 0x12 and then moves one byte back, to 0x11.
        view.findViewById(R.id.backByteButton).performClick();
        assertArrayEquals(new byte[]{'Z'}, store.read(0x12, 1));
        assertEquals("0011", text(dialog, R.id.address_text_view));
        // Restores the statics to the values the other tests start from.
        EditValueDialog.editMode = 1;
        EditValueDialog.unitSize = 1;
    }

    @Test
    public void forwardIsOffOnlyWhenNoUnitFollows() {
        EditValueDialog.unitSize = 1;
        // remove is inclusive, so only offsets 0 and 1 remain; at offset 1 forward has no unit to
        // move to, and after back to 0 it has one again.
        store.remove(2, store.size() - 1);
        tap(1);
        View view = editor().getView();
        assertFalse(view.findViewById(R.id.forwardByteButton).isEnabled());
        view.findViewById(R.id.backByteButton).performClick();
        assertTrue(view.findViewById(R.id.forwardByteButton).isEnabled());
    }

    @Test
    public void selectCopyCutPasteAndFillAtTheTappedCell() {
        // A long press starts selection mode at the pressed byte; a tap extends it.
        longPress(2);
        // The long press starts mode 2 with the selection starting at 2; the tap at 5 sets the
        // end, which the to field shows as four hex digits.
        assertEquals(2, table.getMode());
        tap(5);
        assertEquals(2, table.getSelection().getStart());
        assertEquals(5, table.getSelection().getEnd());
        assertEquals("0005", ((EditText) activity.findViewById(R.id.select_to)).getText().toString());
        // Dragging the right marker (drawn under the last selected byte) moves the end.
        table.draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        View marker = activity.findViewById(R.id.right_marker);
        RectF to = table.cellRect(9);
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, marker.getX() + 2, marker.getY() + 2);
        // The first move only hands the gesture from the table to the HexView.
        touch(MotionEvent.ACTION_MOVE, down, to.left, to.bottom);
        // The second move lands 2 px inside the lower left of cell 9; the lift there sets the end
        // to 9.
        touch(MotionEvent.ACTION_MOVE, down, to.left + 2, to.bottom + 2);
        touch(MotionEvent.ACTION_UP, down, to.left + 2, to.bottom + 2);
        assertEquals(9, table.getSelection().getEnd());
        assertTrue(table.copySelection());

        // Removing 2 to 9 drops eight bytes, so offset 1 holds 1 and the next byte is 10.
        table.removeSelection();
        assertEquals(4096 - 8, store.size());
        assertArrayEquals(new byte[]{1, 10}, store.read(1, 2));
        assertFalse(table.hasSelection());

        // Paste inserts the copied block before the tapped byte, then returns to mode 0.
        table.setMode(4);
        table.setPasteAfter(100);
        // The tap at 1 inserts the copied bytes 2 to 9 before it, giving 0, 2 to 9, then 1.
        tap(1);
        assertArrayEquals(new byte[]{0, 2, 3, 4, 5, 6, 7, 8, 9, 1}, store.read(0, 10));
        assertEquals(0, table.getMode());

        // Fill inserts fillDataSize bytes of fillValue the same way.
        table.setMode(8);
        table.setFillDataSize(3);
        table.setFillValue((byte) 0x7F);
        // Three bytes of 0x7F go in before offset 1, ahead of the 2 that was there.
        tap(1);
        assertArrayEquals(new byte[]{0, 0x7F, 0x7F, 0x7F, 2}, store.read(0, 5));
        // 4096 minus 8 removed, plus 8 pasted and 3 filled, gives 4099.
        assertEquals(4096 + 3, store.size());
        assertEquals(View.GONE, activity.findViewById(R.id.right_marker).getVisibility());
    }

    @Test
    public void jumpMarksAndShowsTheOffset() {
        shadowOf(activity).clickMenuItem(R.id.jump);
        idle();
        // The jump dialog is found under FindDialog.TAG and cast to JumpDialog, so both dialogs
        // use that one tag.
        JumpDialog dialog = (JumpDialog) activity.getSupportFragmentManager().findFragmentByTag(FindDialog.TAG);
        dialog.inputField.setText("200");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The typed 200 is read as hex, so the mark and the pointer land on 0x200.
        assertEquals(0x200, table.getMarkedSection().getStart());
        assertEquals(0x200, table.getDataPointer());
    }

    @Test
    public void findConvertsTheTypedFormatToBytes() throws Exception {
        // Through the menu: hex FEFF is found at 0xFE, marked and scrolled to.
        shadowOf(activity).clickMenuItem(R.id.find);
        idle();
        FindDialog dialog = (FindDialog) activity.getSupportFragmentManager().findFragmentByTag(FindDialog.TAG);
        // Only offset 0xFE is followed by 0xFF in the first 256 bytes, so the first match of FEFF
        // is there.
        dialog.inputField.setText("FEFF");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The match is marked in the background, then the table scrolls to it.
        TestWait.until(() -> table.getDataPointer() == 0xFE - 0xFE % table.getColumns());
        assertEquals(0xFE, table.getMarkedSection().getStart());
        assertEquals(0xFF, table.getMarkedSection().getEnd());

        // Each call shows a new SearchDialog: hex 4142 gives two bytes, ASCII keeps case and the
        // trailing space, and the backward box comes through as the flag.
        assertArrayEquals(new byte[]{0x41, 0x42}, find("4142", R.id.find_binary_option, false));
        assertFalse(foundBackward);
        assertArrayEquals("Ab ".getBytes(), find("Ab ", R.id.find_ascii_option, true));
        assertTrue(foundBackward);
        // Decimal 256 needs two bytes, 1 then 0, while 255 fits in one.
        assertArrayEquals(new byte[]{1, 0}, find("256", R.id.find_dec_option, false));
        assertArrayEquals(new byte[]{(byte) 0xFF}, find("255", R.id.find_dec_option, false));
        // Hex FF shown as decimal and then as hex again is still the one byte FF.
        assertArrayEquals(new byte[]{(byte) 0xFF},
                find("FF", R.id.find_binary_option, false, R.id.find_dec_option, R.id.find_binary_option));
    }

    /**
     * Set by the listener inside find and read after the dialog closes; they keep the last result
     * between calls.
     */
    private byte[] found;
    private boolean foundBackward;

    /**
     * option picks the input format before the text is typed; each of thenOptions is clicked
     * afterwards to switch the typed value between formats; backward sets the checkbox.
     */
    private byte[] find(String text, int option, boolean backward, int... thenOptions) {
        SearchDialog dialog = SearchDialog.newInstance();
        dialog.setListener(new ByteSelectionListener() {
            @Override
            public void onBytesSelected(byte[] bytes, boolean back) {
                found = bytes;
                foundBackward = back;
            }
        });
        // show commits the fragment later, so the idle is needed before getDialog returns the
        // dialog.
        dialog.show(activity.getSupportFragmentManager(), "find");
        idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        alert.findViewById(option).performClick();
        dialog.inputField.setText(text);
        for (int then : thenOptions) alert.findViewById(then).performClick();
        ((CheckBox) alert.findViewById(R.id.search_backward_box)).setChecked(backward);
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return found;
    }

    private EditValueDialog editor() {
        // Fails with a message when no EditValueDialog is shown under its tag.
        EditValueDialog dialog = (EditValueDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(EditValueDialog.TAG);
        assertNotNull("value editor shown", dialog);
        return dialog;
    }

    private static String text(EditValueDialog dialog, int id) {
        return ((EditText) dialog.getView().findViewById(id)).getText().toString();
    }

    private static void setText(EditValueDialog dialog, String text) {
        ((EditText) dialog.getView().findViewById(R.id.edit_edit)).setText(text);
    }
}
