/*
 * Click handler for an EditValueDialog's save button: save runs first, and dismiss follows only
 * when it returns true, so a rejected value keeps the dialog open.
 */
package tuba.tools.ui;

import android.view.View;

/**
 * Saves the edited value; the dialog closes only when the value was accepted.
 */
class SaveButtonListener implements View.OnClickListener {

    final EditValueDialog owner;

    SaveButtonListener(EditValueDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.save()) {
            owner.dismiss();
        }
    }
}
