/*
 * Turns fling velocities from a background runner into scroll steps on the main thread.
 */
package tuba.tools.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Scrolls the table by each "velocity" (pixels a second) a VelocityRunner posts, as the
 * distance of one step of about 1/60 s.
 */
class FlingHandler extends Handler {

    final HexTable table;

    FlingHandler(HexTable table) {
        super(Looper.getMainLooper());
        this.table = table;
    }

    @Override
    public void handleMessage(Message msg) {
        // The sign is flipped, so positive velocity moves toward earlier rows; e.g. 600 px/s
        // scrolls -10 px per step.
        table.scrollByPixels(-msg.getData().getFloat("velocity") / 60f);
    }
}
