/*
 * Saves the edit dialog's value, then moves its offset one unit back or forward and redraws; if
 * save fails, the offset stays and the view is not refreshed.
 */
package tuba.tools.ui;

import android.view.View;

import tuba.tools.hexfull.R;

class ByteStepListener implements View.OnClickListener {

    final EditValueDialog owner;

    ByteStepListener(EditValueDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.save()) {
            int id = v.getId();
            if (id == R.id.backByteButton) {
                owner.offset = owner.offset - EditValueDialog.unitSize;
            } else if (id == R.id.forwardByteButton) {
                owner.offset = owner.offset + EditValueDialog.unitSize;
            }
            owner.refreshView();
        }
    }
}
