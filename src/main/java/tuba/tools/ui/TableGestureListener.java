/*
 * Adapter from GestureDetector callbacks to HexTable calls: any touch down stops a running fling,
 * taps and long presses pass their coordinates on, and vertical drags and flings scroll the table
 * unless its scaleDetector is in a pinch.
 */
package tuba.tools.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Hands a HexTable's taps, long presses, drags and flings to it.
 */
class TableGestureListener extends GestureDetector.SimpleOnGestureListener {

    final HexTable table;

    TableGestureListener(HexTable table) {
        this.table = table;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        table.stopFling();
        // GestureDetector delivers no later callbacks of a gesture unless onDown returns true.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        table.tapAt(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        table.longPressAt(e.getX(), e.getY());
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // A pinch zooms; it does not scroll.
        if (!table.scaleDetector.isInProgress()) {
            // Only the vertical distance is used; horizontal finger movement never scrolls the
            // table.
            table.scrollByPixels(distanceY);
        }
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!table.scaleDetector.isInProgress()) {
            table.fling(velocityY);
        }
        return true;
    }
}
