/*
 * Starts a selection-marker drag on touch-down: it picks which marker moves and records where
 * inside it the finger landed, then returns false so other handlers still get the event.
 */
package tuba.tools.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import tuba.tools.hexfull.R;

class HexTouchListener implements View.OnTouchListener {

    final HexView hexView;

    HexTouchListener(HexView hexView) {
        this.hexView = hexView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        v.requestFocus();
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Mode 2 drags the right marker, mode 1 the left one.
                hexView.selection.setMode((v.getId() == R.id.right_marker) ? 2 : 1);
                hexView.selection.setMarkerOffset(new Point((int) event.getX(), (int) event.getY()));
                break;
        }

        return false;
    }
}
