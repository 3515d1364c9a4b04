/*
 * Maps a pinch onto the HexTable's column count, clamped to the range 1 to HexTable.MAX_COLUMNS.
 */
package tuba.tools.ui;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom: spreading the fingers shows fewer, larger columns, pinching shows more.
 */
class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

    final HexTable table;
    private int startColumns;
    private float scale;

    ZoomListener(HexTable table) {
        this.table = table;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        startColumns = table.getColumns();
        scale = 1f;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The scale factor is multiplied up from 1 at onScaleBegin, so columns always derive from
        // the starting count instead of compounding rounding on each step: with 16 columns at the
        // start, a total factor of 2 gives 8 and a factor of 0.5 gives 32, then clamped.
        scale *= detector.getScaleFactor();
        int columns = Math.round(startColumns / scale);
        table.setZoomColumns(Math.max(1, Math.min(HexTable.MAX_COLUMNS, columns)));
        return true;
    }
}
