/*
 * On any focus change of the find field, posts a task that asks for the soft keyboard after the
 * current event finishes.
 */
package tuba.tools.ui;

import android.view.View;

class FindFocusListener implements View.OnFocusChangeListener {

    final FindDialog owner;

    FindFocusListener(FindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        owner.inputField.post(new ShowKeyboardTask(this));
    }
}
