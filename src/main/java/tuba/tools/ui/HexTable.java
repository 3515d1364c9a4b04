/*
 * Draws a window of a BlockStore's bytes as monospace text and turns touches into offsets,
 * selections and edits. onDraw takes the row text from visibleRows, paints selection and match
 * backgrounds from cellColor, and lets a HexView parent place its markers. offsetAt and cellRect
 * map between pixels and offsets on the same character grid. Layout is derived, not stored:
 * columns come from zoom or width, text size from columns and width, and row height from text
 * size, so all three change together. dataPointer is the only scroll state and is assigned only
 * through setDataPointer's clamp.
 */
package tuba.tools.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.Arrays;

import tuba.tools.common.AppUtils;
import tuba.tools.diff.BlockStore;
import tuba.tools.diff.MarkedSection;
import tuba.tools.hexfull.R;

/**
 * Shows a BlockStore as rows of an offset, hex bytes and characters:
 * "00000010  41 42 43 ...  ABC...". A drag scrolls by whole rows, a fling keeps scrolling, a pinch
 * changes the column count (the text size follows, so a row fills the width).
 * <p>
 * Modes: 0 view (a tap calls the HexItemListener), 1 and 2 selecting (a tap extends the selection
 * to the cell), 4 paste and 8 fill (see {@link #insertAt(long)}). A long press selects the pressed
 * byte, calls the OnLongClickListener and, while the finger stays down, a drag extends the
 * selection from that byte.
 */
public class HexTable extends View {

    static final int MAX_COLUMNS = 64;
    // Monospace glyphs are 0.6 em wide; cells are laid out by character index.
    private static final float CHAR_RATIO = 0.6f;
    /**
     * Row height is text size times this, so 24 px text gives 31.2 px rows.
     */
    private static final float LINE_SPACING = 1.3f;
    // Characters before the first hex cell: 8 offset digits and 2 spaces.
    private static final int HEX_START = 10;

    // Kept across tables (tabs are separate fragments), so a block copied in one file pastes into
    // another.
    private static byte[] copiedBlock;

    private BlockStore provider;
    private long dataPointer;
    /**
     * 0 until a pinch sets it; getColumns then derives the column count from the width.
     */
    private int zoomColumns;
    /**
     * One of 0, 1, 2, 4 or 8 as listed above; any other value acts like 0 in tapAt.
     */
    private int mode;
    private MarkedSection selection = new MarkedSection();
    /**
     * Volatile because setMarkedSection may write it from a background thread while onDraw reads
     * it.
     */
    private volatile MarkedSection markedSection = new MarkedSection();
    /**
     * Insertion offset for modes 4 and 8; insertAt inserts before the byte at this offset.
     */
    private long pasteAfter;
    private int fillDataSize;
    private byte fillValue;
    /**
     * Offset where a long press started, or -1 when no press-drag is in progress; onTouchEvent
     * sends moves to dragSelection while it is set.
     */
    private long anchor = -1;
    /**
     * Pixels scrolled that do not yet add up to a whole row, carried between scrollByPixels calls.
     */
    private float scrollRest;
    private HexItemListener byteClickListener;
    private RangeCallback selectionListener;
    /**
     * The running fling's runner, or null; fling stops any previous one before starting another.
     */
    private VelocityRunner flingRunner;
    private final FlingHandler flingHandler = new FlingHandler(this);
    private final GestureDetector gestureDetector;
    final ScaleGestureDetector scaleDetector;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HexTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Monospace is required: every position is computed as a character index times a fixed
        // glyph width.
        paint.setTypeface(Typeface.MONOSPACE);
        gestureDetector = new GestureDetector(context, new TableGestureListener(this));
        scaleDetector = new ScaleGestureDetector(context, new ZoomListener(this));
    }

    public void setProvider(BlockStore provider) {
        // dataPointer is left unchanged; setDataPointer clamps it only on the next scroll or zoom.
        this.provider = provider;
        invalidate();
    }

    public BlockStore getProvider() {
        return provider;
    }

    /**
     * @return the offset of the first shown byte
     */
    public long getDataPointer() {
        return dataPointer;
    }

    /**
     * @return the columns set by zoom; until then as many as fit the width at 12sp, a multiple of
     * 4 from 4 to 16 (16 before layout)
     */
    public int getColumns() {
        if (zoomColumns > 0) {
            return zoomColumns;
        }
        if (getWidth() == 0) {
            return 16;
        }
        // A row needs HEX_START + 1 + 4 characters per column; e.g. 1080 px with 12sp = 36 px
        // gives 21.6 px glyphs, 50 characters, (50 - 11) / 4 = 9 columns, rounded down to 8.
        int fit = (int) ((getWidth() / (CHAR_RATIO * sp(12)) - HEX_START - 1) / 4);
        return Math.max(4, Math.min(16, fit / 4 * 4));
    }

    /**
     * @return the rows that fit the height (16 before layout)
     */
    public int getRows() {
        if (getHeight() == 0) {
            return 16;
        }
        // Counts whole rows only: a partly visible row is not counted, and at least one row is
        // kept.
        return Math.max(1, (int) (getHeight() / getRowHeight()));
    }

    /**
     * Sets the column count; the row holding the first shown byte stays on top.
     */
    public void setZoomColumns(int columns) {
        // Values below 1 become 1; re-scrolling realigns dataPointer to a row start under the new
        // column count.
        zoomColumns = Math.max(1, columns);
        scrollToOffset(dataPointer);
    }

    /**
     * Shows the row holding offset at the top, or as near as the end of the data allows.
     */
    public void scrollToOffset(long offset) {
        // Rounds down to the row start: offset 70 with 16 columns gives 64, and then the end clamp
        // applies.
        setDataPointer(offset - offset % getColumns());
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Only the value changes and the view redraws; the selection and the paste point are left
        // as they are.
        this.mode = mode;
        invalidate();
    }

    public MarkedSection getSelection() {
        return selection;
    }

    /**
     * Sets the selection without reporting it (its callers are the selection fields).
     */
    public void setSelection(MarkedSection selection) {
        // null becomes an empty section, so drawing and the length check always have a section to
        // read.
        this.selection = selection == null ? new MarkedSection() : selection;
        invalidate();
    }

    /**
     * Selects start..end (inclusive) and reports it through the RangeCallback.
     */
    public void setSelectionRange(long start, long end) {
        // Unlike setSelection, this reports the range; start and end are stored as given, not
        // reordered.
        selection = new MarkedSection(start, end);
        selectionChanged();
    }

    public boolean hasSelection() {
        return selection.getLength() > 0;
    }

    /**
     * Cuts the selected bytes from the provider; the selection is then empty.
     */
    public void removeSelection() {
        if (provider != null && hasSelection()) {
            // Both ends are inclusive, as in the selection; the view then shows the shifted bytes
            // with no highlight.
            provider.remove(selection.getStart(), selection.getEnd());
            selection = new MarkedSection();
            invalidate();
        }
    }

    /**
     * @return false when nothing is selected
     */
    public boolean copySelection() {
        if (provider == null || !hasSelection()) {
            return false;
        }
        // A failed read (null) leaves the previously copied block in place and returns false.
        byte[] block = provider.read(selection.getStart(), (int) selection.getLength());
        if (block != null) {
            copiedBlock = block;
        }
        return block != null;
    }

    public boolean hasCopiedBlock() {
        return copiedBlock != null;
    }

    /**
     * Sets the insertion point of modes 4 and 8, where the marker shows.
     */
    public void setPasteAfter(long pasteAfter) {
        this.pasteAfter = pasteAfter;
        invalidate();
    }

    long getPasteAfter() {
        return pasteAfter;
    }

    public void setFillDataSize(int fillDataSize) {
        this.fillDataSize = fillDataSize;
    }

    public void setFillValue(byte fillValue) {
        this.fillValue = fillValue;
    }

    /**
     * Drops the selection and returns to mode 0. The marked section (a match) stays.
     */
    public void clearMarker() {
        selection = new MarkedSection();
        // mode is set directly rather than through setMode; the single redraw below covers both
        // changes.
        mode = 0;
        invalidate();
    }

    public MarkedSection getMarkedSection() {
        return markedSection;
    }

    /**
     * May be called from a background thread: it only sets the section and posts a redraw. It
     * does not scroll.
     */
    public void setMarkedSection(MarkedSection markedSection) {
        // postInvalidate rather than invalidate, because this may run off the UI thread; null
        // becomes an empty section.
        this.markedSection = markedSection == null ? new MarkedSection() : markedSection;
        postInvalidate();
    }

    public void setOnByteClickListener(HexItemListener listener) {
        byteClickListener = listener;
    }

    public void setOnSelectionChangeListener(RangeCallback listener) {
        selectionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event, so a pinch works during drags and long presses too.
        scaleDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // While a long-press anchor is set, moves extend the selection and are kept from the
        // gesture detector, so the table does not scroll under the finger.
        if (action == MotionEvent.ACTION_MOVE && anchor >= 0) {
            dragSelection(event.getX(), event.getY());
        } else {
            gestureDetector.onTouchEvent(event);
        }
        // Ending the gesture ends the press-drag, so a later drag scrolls again.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            anchor = -1;
        }
        // Consuming every event keeps the rest of the gesture's events coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout values are read once per draw, so the cells and the text use the same grid.
        float textSize = getTextSizePx();
        float charWidth = textSize * CHAR_RATIO;
        float rowHeight = getRowHeight();
        int columns = getColumns();
        String[] rows = visibleRows();
        int textColor = getResources().getColor(R.color.text);
        paint.setTextSize(textSize);
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < columns; c++) {
                // Offset of the cell at row r, column c; long arithmetic keeps large offsets from
                // wrapping.
                int color = cellColor(dataPointer + (long) r * columns + c);
                if (color != 0) {
                    paint.setColor(color);
                    // A hex cell starts at character HEX_START + 3c and is two characters wide;
                    // its character cell follows the 3 * columns hex characters and one space.
                    // E.g. 16 columns, c = 2: hex at char 16, character at char 61.
                    float hexLeft = (HEX_START + 3 * c) * charWidth;
                    float charLeft = (HEX_START + 3 * columns + 1 + c) * charWidth;
                    canvas.drawRect(hexLeft, r * rowHeight, hexLeft + 2 * charWidth, (r + 1) * rowHeight, paint);
                    canvas.drawRect(charLeft, r * rowHeight, charLeft + charWidth, (r + 1) * rowHeight, paint);
                }
            }
            // Backgrounds are drawn first and the text on top, so highlights never hide the
            // digits.
            paint.setColor(textColor);
            // drawText's y is the baseline; one text size below the row top puts the glyphs inside
            // the row.
            canvas.drawText(rows[r], 0, r * rowHeight + textSize, paint);
        }
        // Markers are repositioned on every draw because the cells move with scrolling and zoom.
        if (getParent() instanceof HexView) {
            ((HexView) getParent()).placeMarkers();
        }
    }

    /**
     * The text of the shown rows, as onDraw draws them: "00000010  41 42 ...  AB...", unprintable
     * bytes as '.'; a partial last row keeps the characters column in place. Rows past the data
     * are left out.
     */
    String[] visibleRows() {
        int columns = getColumns();
        // Reads at most one screen of bytes; a shorter array near the end gives fewer rows.
        byte[] data = provider == null ? null : provider.read(dataPointer, getRows() * columns);
        int length = data == null ? 0 : data.length;
        // Rows are rounded up: 20 bytes at 16 columns give 2 rows, the second holding 4 bytes.
        String[] rows = new String[(length + columns - 1) / columns];
        for (int r = 0; r < rows.length; r++) {
            StringBuilder hex = new StringBuilder(AppUtils.toHexString(dataPointer + (long) r * columns, 8));
            StringBuilder chars = new StringBuilder();
            hex.append("  ");
            for (int c = 0; c < columns; c++) {
                int i = r * columns + c;
                if (i < length) {
                    // Two hex digits and a space per byte; & 0xFF maps negative bytes to 0..255,
                    // e.g. -1 to FF.
                    hex.append(AppUtils.toHexString(data[i] & 0xFF, 2)).append(' ');
                    // Only printable ASCII, 0x20 to 0x7E, is shown as itself; every other byte,
                    // negatives included, becomes '.'.
                    chars.append(data[i] >= 0x20 && data[i] < 0x7F ? (char) data[i] : '.');
                } else {
                    // Padding keeps a short last row's characters column where full rows put it.
                    hex.append("   ");
                }
            }
            // One more space separates the hex part from the characters, matching the + 1 in the
            // layout sums.
            rows[r] = hex.append(' ').append(chars).toString();
        }
        return rows;
    }

    /**
     * @return the hex cell of offset (its two digits, one row high) in this view, or null when
     * it is not shown
     */
    RectF cellRect(long offset) {
        int columns = getColumns();
        long index = offset - dataPointer;
        // Only on-screen cells have a rectangle; the range is the whole grid, even past the end of
        // the data.
        if (index < 0 || index >= (long) getRows() * columns) {
            return null;
        }
        float charWidth = getTextSizePx() * CHAR_RATIO;
        // E.g. index 18 with 16 columns is row 1, column 2, with its left edge at char 16.
        float left = (HEX_START + 3 * (index % columns)) * charWidth;
        float top = (index / columns) * getRowHeight();
        return new RectF(left, top, left + 2 * charWidth, top + getRowHeight());
    }

    /**
     * @return the offset of the cell (hex or character) at x, y, or -1 outside the cells; it may
     * lie past the data
     */
    long offsetAt(float x, float y) {
        int columns = getColumns();
        // Position in character widths, counted from the first hex cell.
        float chars = x / (getTextSizePx() * CHAR_RATIO) - HEX_START;
        int row = (int) (y / getRowHeight());
        // Above the table, below the last whole row, or over the offset column gives -1.
        if (y < 0 || row >= getRows() || chars < 0) {
            return -1;
        }
        // In the hex part each cell owns three characters: its two digits and the space after
        // them.
        int column = (int) (chars / 3);
        // Past the hex part, the single separator character gives -1, then there is one character
        // per column; e.g. 16 columns and chars 50.5 give column 1.
        if (chars >= 3 * columns) {
            column = (int) (chars - 3 * columns - 1);
            if (chars < 3 * columns + 1 || column >= columns) {
                return -1;
            }
        }
        return dataPointer + (long) row * columns + column;
    }

    /**
     * @return the offset a marker whose top-left corner is at x, y of the parent points at: the
     * cell just above its top
     */
    long offsetUnderMarker(float x, float y) {
        // Converts the point from parent to view coordinates, one character to the right and half
        // a row up, so it lands in the cell above the marker's corner.
        return offsetAt(x - getLeft() + getTextSizePx() * CHAR_RATIO, y - getTop() - getRowHeight() / 2);
    }

    void tapAt(float x, float y) {
        long offset = offsetAt(x, y);
        // An offset equal to size is allowed: it is the cell just past the last byte.
        if (provider == null || offset < 0 || offset > provider.size()) {
            return;
        }
        switch (mode) {
            case 1:
            case 2:
                // The selection never includes the past-end cell.
                if (offset < provider.size()) {
                    extendSelection(offset);
                }
                break;
            case 4:
            case 8:
                insertAt(offset);
                break;
            default:
                // The cell just past the last byte can be tapped too: its editor appends.
                if (byteClickListener != null) {
                    // Tag 0 when the tap lies in the hex part (under 3 * columns characters), 1
                    // when it lies in the characters part.
                    int tag = x / (getTextSizePx() * CHAR_RATIO) - HEX_START < 3 * getColumns() ? 0 : 1;
                    byteClickListener.onItemClick(this, offset, tag);
                }
                break;
        }
    }

    void longPressAt(float x, float y) {
        long offset = offsetAt(x, y);
        // A long press needs an existing byte; the past-end cell does not start a selection.
        if (provider == null || offset < 0 || offset >= provider.size()) {
            return;
        }
        anchor = offset;
        selection = new MarkedSection(offset, offset);
        // The listener (HexTableFragment) starts selection mode, which sets the RangeCallback.
        performLongClick();
        selectionChanged();
    }

    /**
     * Moves the dragged marker (1 left, 2 right) to offset: in modes 4 and 8 the paste point,
     * otherwise the selection start (1) or end (2), never past the other end.
     */
    void moveMarker(int marker, long offset) {
        if (provider == null || offset < 0) {
            return;
        }
        if (mode == 4 || mode == 8) {
            // The paste point may equal size, which appends.
            if (offset <= provider.size()) {
                setPasteAfter(offset);
            }
        } else if (offset < provider.size() && hasSelection()) {
            if (marker == 1) {
                // The start is kept at or before the end and the end at or after the start, so
                // dragging one marker past the other stops there.
                selection.setStart(Math.min(offset, selection.getEnd()));
            } else {
                selection.setEnd(Math.max(offset, selection.getStart()));
            }
            selectionChanged();
        }
    }

    /**
     * Paste/fill rule: a tap on a cell in mode 4 or 8 makes that cell's offset the insertion
     * point (pasteAfter) and inserts there, before the tapped byte (the cell just past the last
     * byte appends): mode 4 the copied block, mode 8 fillDataSize bytes of fillValue. The table
     * then returns to mode 0 and the marker is hidden.
     */
    private void insertAt(long offset) {
        pasteAfter = offset;
        // Mode 4 with nothing copied inserts nothing but still returns to mode 0.
        byte[] data = copiedBlock;
        if (mode == 8) {
            // A fillDataSize of 0 gives an empty array, which is skipped the same way.
            data = new byte[fillDataSize];
            Arrays.fill(data, fillValue);
        }
        if (data != null && data.length > 0) {
            provider.insert(offset, data);
        }
        mode = 0;
        if (getParent() instanceof HexView) {
            ((HexView) getParent()).hideMarker();
        }
        invalidate();
    }

    private void extendSelection(long offset) {
        // The first tap starts a one-byte selection. Later, a tap before the start moves the
        // start; any other tap moves the end, which can also shrink it: 10..20 tapped at 15
        // becomes 10..15.
        if (!hasSelection()) {
            selection = new MarkedSection(offset, offset);
        } else if (offset < selection.getStart()) {
            selection.setStart(offset);
        } else {
            selection.setEnd(offset);
        }
        selectionChanged();
    }

    private void dragSelection(float x, float y) {
        long offset = offsetAt(x, y);
        // Offsets outside the data keep the last valid selection.
        if (offset >= 0 && offset < provider.size()) {
            // Ordered around the anchor, so dragging above the pressed byte selects upward.
            selection = new MarkedSection(Math.min(anchor, offset), Math.max(anchor, offset));
            selectionChanged();
        }
    }

    private void selectionChanged() {
        if (selectionListener != null) {
            // Every selection change is reported with inclusive ends, then redrawn.
            selectionListener.onRangeSelected(this, selection.getStart(), selection.getEnd());
        }
        invalidate();
    }

    /**
     * Scrolls by whole rows; the rest of a row's height is kept for the next call.
     */
    void scrollByPixels(float distance) {
        float rowHeight = getRowHeight();
        scrollRest += distance;
        // The cast truncates toward zero in both directions: with 30 px rows, 75 px scrolls two
        // rows and keeps 15 px; a following -20 px leaves -5 px and no move.
        int rows = (int) (scrollRest / rowHeight);
        if (rows != 0) {
            scrollRest -= rows * rowHeight;
            // One row is columns bytes; setDataPointer clamps the result at both ends.
            setDataPointer(dataPointer + (long) rows * getColumns());
        }
    }

    void fling(float velocityY) {
        // A previous fling is stopped first, so only one thread posts velocities.
        stopFling();
        flingRunner = new VelocityRunner(flingHandler, velocityY);
        // The runner posts to flingHandler, which does the scrolling on the main thread.
        new Thread(flingRunner).start();
    }

    void stopFling() {
        if (flingRunner != null) {
            flingRunner.stop();
            flingRunner = null;
        }
    }

    /**
     * Keeps the pointer from 0 to the top of the last screen, whose last row holds the offset
     * just past the data.
     */
    private void setDataPointer(long pointer) {
        int columns = getColumns();
        long size = provider == null ? 0 : provider.size();
        // E.g. size 100, 16 columns, 4 rows: 100 / 16 = 6, 6 - 4 + 1 = 3, so max is 48; the rows
        // from 48 reach 96..111, the row holding offset 100. When everything fits, max becomes 0.
        long max = Math.max(0, (size / columns - getRows() + 1) * columns);
        // No alignment happens here; callers pass row starts, and max is itself a multiple of
        // columns.
        dataPointer = Math.max(0, Math.min(max, pointer));
        invalidate();
    }

    private int cellColor(long offset) {
        // Read once, so one call uses one section even if another thread replaces it meanwhile.
        MarkedSection marked = markedSection;
        // The selection wins over the match where both cover an offset; 0 means no background.
        if (offset >= selection.getStart() && offset <= selection.getEnd()) {
            return getResources().getColor(R.color.hex_selection);
        }
        if (offset >= marked.getStart() && offset <= marked.getEnd()) {
            return getResources().getColor(R.color.hex_marked);
        }
        return 0;
    }

    /**
     * The text size that fits a row into the width, at most 28sp (12sp before layout).
     */
    private float getTextSizePx() {
        if (getWidth() == 0) {
            return sp(12);
        }
        // Characters per row: e.g. 16 columns need 75, so 1080 px gives 1080 / 45 = 24 px text.
        int rowChars = HEX_START + 1 + 4 * getColumns();
        // Capped at 28sp so that few columns do not make huge text; the row then leaves space at
        // the right.
        return Math.min(sp(28), getWidth() / (rowChars * CHAR_RATIO));
    }

    float getRowHeight() {
        return getTextSizePx() * LINE_SPACING;
    }

    private float sp(int value) {
        // Scaled pixels follow both the screen density and the user's font-size setting.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
