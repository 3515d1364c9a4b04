/*
 * Sets the shared display format of EditValueDialog when a format radio button is checked, then
 * redraws; an unmatched id leaves the mode alone but still redraws the field.
 */
package tuba.tools.ui;

import android.widget.RadioGroup;

import tuba.tools.hexfull.R;

class EditModeListener implements RadioGroup.OnCheckedChangeListener {

    final EditValueDialog owner;

    EditModeListener(EditValueDialog owner) {
        this.owner = owner;
    }

    @Override public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.button_hex) {
            EditValueDialog.editMode = 1;
        } else if (checkedId == R.id.button_dec) {
            EditValueDialog.editMode = 2;
        } else if (checkedId == R.id.button_ascii) {
            EditValueDialog.editMode = 3;
        }
        owner.refreshView();
    }
}
