/*
 * Sets the shared byte order of EditValueDialog from the endian radio buttons, 0 for big and 1 for
 * little, and redraws so the value is shown reversed or not.
 */
package tuba.tools.ui;

import android.widget.RadioGroup;

import tuba.tools.hexfull.R;

class EndianListener implements RadioGroup.OnCheckedChangeListener {

    final EditValueDialog owner;

    EndianListener(EditValueDialog owner) {
        this.owner = owner;
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.button_be) {
            EditValueDialog.endianMode = 0;
        } else if (checkedId == R.id.button_le) {
            EditValueDialog.endianMode = 1;
        }
        owner.refreshView();
    }
}
