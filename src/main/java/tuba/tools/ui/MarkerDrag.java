/*
 * Mutable drag state shared by a HexView and its marker touch listener: the listener sets mode and
 * grab point, and the view resets mode to 0 per gesture. setMarkerOffset stores the given Point
 * itself, not a copy.
 */
package tuba.tools.ui;

import android.graphics.Point;

/**
 * The marker a HexView's user is dragging: mode 0 none, 1 the left marker (selection start),
 * 2 the right one (selection end, or the paste point in modes 4 and 8), and the point within the
 * marker where it was grabbed.
 */
public class MarkerDrag {

    int mode;
    Point markerOffset = new Point();

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMarkerOffset(Point markerOffset) {
        this.markerOffset = markerOffset;
    }
}
