/*
 * Maps the width radio buttons to a shared unit of 1, 2 or 4 bytes in EditValueDialog, then
 * redraws so the value at the same offset is reread at that width.
 */
package tuba.tools.ui;

import android.widget.RadioGroup;

import tuba.tools.hexfull.R;

class CapacityModeListener implements RadioGroup.OnCheckedChangeListener {

    final EditValueDialog owner;

    CapacityModeListener(EditValueDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.button_byte) {
            EditValueDialog.unitSize = 1;
        } else if (checkedId == R.id.button_short) {
            EditValueDialog.unitSize = 2;
        } else if (checkedId == R.id.button_int) {
            EditValueDialog.unitSize = 4;
        }
        owner.refreshView();
    }
}
