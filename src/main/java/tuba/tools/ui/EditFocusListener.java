/*
 * Asks for the soft keyboard when the value field's focus changes, by posting an EditKeyboardTask
 * to the field.
 */
package tuba.tools.ui;

import android.view.View;
import android.widget.EditText;

/**
 * Shows the keyboard for the value field of an EditValueDialog, posted like FindFocusListener.
 */
class EditFocusListener implements View.OnFocusChangeListener {

    final EditValueDialog owner;
    final EditText editText;

    EditFocusListener(EditValueDialog owner, EditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Runs on every focus change, gained or lost; posting defers the request until the focus
        // change has been handled.
        editText.post(new EditKeyboardTask(this));
    }
}
