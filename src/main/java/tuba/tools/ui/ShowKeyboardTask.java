/*
 * Posted task that asks the input method manager to show the keyboard for the find field without
 * forcing it.
 */
package tuba.tools.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTask implements Runnable {

    final FindFocusListener listener;

    ShowKeyboardTask(FindFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // The fragment may have lost its activity by the time the posted task runs, and then the
        // request is skipped.
        if (null != listener.owner.getActivity()) {
            InputMethodManager imm = (InputMethodManager) listener.owner.getActivity()
                                                                        .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(listener.owner.inputField, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
