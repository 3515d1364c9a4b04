/*
 * Hosts a HexTable plus two draggable marker views and keeps the markers positioned under the
 * cells they mark. onFinishInflate wires both markers to one HexTouchListener. That listener
 * writes the shared selection (a MarkerDrag) when a marker is pressed. From then on,
 * onInterceptTouchEvent steals the gesture and onTouchEvent turns each move into a table offset
 * for table.moveMarker. The table's redraw then calls placeMarkers, which reads the table's mode,
 * selection or paste point and moves the markers through place.
 */
package tuba.tools.ui;

import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import tuba.tools.hexfull.R;

/**
 * Holds the HexTable and the two selection markers. In modes 1 and 2 the markers sit under the
 * selection's first (left marker) and last (right marker) byte; in modes 4 and 8 the right marker,
 * once shown, sits under the paste point. Dragging a marker moves what it marks.
 */
public class HexView extends FrameLayout {

    /**
     * Shared with HexTouchListener, which writes the mode and grab point; this view only reads
     * them, except for resetting the mode to 0 at the start and end of each gesture.
     */
    public final MarkerDrag selection = new MarkerDrag();
    private HexTable table;
    private View leftMarker;
    private View rightMarker;
    /**
     * Set by showMarker and cleared by hideMarker; while true in modes other than 1 and 2,
     * placeMarkers leaves the right marker visible instead of hiding both.
     */
    private boolean markerShown;

    public HexView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        table = (HexTable) findViewById(R.id.hex_table);
        leftMarker = findViewById(R.id.left_marker);
        rightMarker = findViewById(R.id.right_marker);
        // One listener instance serves both markers and is given this view, so it can reach
        // selection.
        HexTouchListener touchListener = new HexTouchListener(this);
        leftMarker.setOnTouchListener(touchListener);
        rightMarker.setOnTouchListener(touchListener);
    }

    /**
     * Shows the right marker at pos (this view's coordinates) until hideMarker; in modes 4 and 8
     * the table's redraw moves it to the paste point.
     */
    public void showMarker(Point pos) {
        markerShown = true;
        rightMarker.setVisibility(View.VISIBLE);
        rightMarker.setX(pos.x);
        rightMarker.setY(pos.y);
    }

    public void hideMarker() {
        markerShown = false;
        leftMarker.setVisibility(View.GONE);
        rightMarker.setVisibility(View.GONE);
    }

    /**
     * A pressed marker (HexTouchListener sets selection's mode on its ACTION_DOWN) takes the rest
     * of the gesture from the table.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Resetting on every new gesture keeps a mode left over from an earlier gesture from
            // capturing touches; returning false lets the DOWN reach the marker views, whose
            // listener may set a nonzero mode, after which later events of the gesture are
            // intercepted.
            selection.setMode(0);
            return false;
        }
        return selection.mode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (selection.mode == 0) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Subtracting the grab point turns the finger position into the marker's top-left, so
            // the marker does not jump: grabbed at (10, 5) inside the marker with the finger at
            // (110, 205), the table is asked about (100, 200).
            long offset = table.offsetUnderMarker(ev.getX() - selection.markerOffset.x,
                    ev.getY() - selection.markerOffset.y);
            table.moveMarker(selection.mode, offset);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Clearing the mode hands following gestures back to the table through
            // super.onTouchEvent.
            selection.setMode(0);
        }
        return true;
    }

    /**
     * Called by the table's onDraw: puts the markers under the cells they mark.
     */
    void placeMarkers() {
        int mode = table.getMode();
        // The paste point is checked before the selection, so in modes 4 and 8 only the right
        // marker is shown and the left one is hidden.
        if ((mode == 4 || mode == 8) && markerShown) {
            leftMarker.setVisibility(View.GONE);
            place(rightMarker, table.getPasteAfter());
        } else if ((mode == 1 || mode == 2) && table.hasSelection()) {
            place(leftMarker, table.getSelection().getStart());
            place(rightMarker, table.getSelection().getEnd());
        } else if (!markerShown) {
            leftMarker.setVisibility(View.GONE);
            rightMarker.setVisibility(View.GONE);
        }
    }

    private void place(View marker, long offset) {
        RectF cell = table.cellRect(offset);
        if (cell == null) {
            // INVISIBLE rather than GONE when cellRect returns null, so the marker stays out of
            // sight while keeping its layout space until a later redraw finds the cell.
            marker.setVisibility(View.INVISIBLE);
        } else {
            marker.setVisibility(View.VISIBLE);
            // cellRect is in the table's coordinates; adding the table's left and top converts it
            // to this view's, and using the cell's bottom puts the marker just below the cell.
            marker.setX(table.getLeft() + cell.left);
            marker.setY(table.getTop() + cell.bottom);
        }
    }
}
