/*
 * Requests the soft keyboard for the listener's EditText. It reaches the dialog and the field
 * through the EditFocusListener that posted it.
 */
package tuba.tools.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class EditKeyboardTask implements Runnable {

    final EditFocusListener listener;

    EditKeyboardTask(EditFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The post may run after the dialog has detached; then no keyboard is requested.
        if (null != listener.owner.getActivity()) {
            // The activity supplies the input method service; SHOW_IMPLICIT asks for the keyboard
            // without forcing it.
            InputMethodManager imm = (InputMethodManager) listener.owner.getActivity()
                                                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(listener.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
