/*
 * FindDialog variant for jumping to a position that offers only hex and decimal input (flags 1 and
 * 4 make 5) and hides the backward box. A static Bundle keeps the last text and format between
 * instances: onDestroy saves them and onCreate restores them before the base class builds the
 * dialog.
 */
package tuba.tools.ui;

import android.app.Dialog;
import android.os.Bundle;

import tuba.tools.hexfull.R;

public class JumpDialog extends FindDialog {

    public static final String TAG = JumpDialog.class.getSimpleName();
    public static final String directionKey = TAG + ".direction_key";
    public static final String searchValueKey = TAG + ".sv_key";
    public static final String dataTypeKey = TAG + ".dt_key";
    private static Bundle sessionState;

    public static JumpDialog newInstance() {
        Bundle bundle = new Bundle();
        bundle.putInt("input_type", 5);
        bundle.putInt("title_res", R.string.jump_string);
        JumpDialog jumpDialog = new JumpDialog();
        jumpDialog.setArguments(bundle);
        return jumpDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The first instance starts in hex; later ones restore the saved text and format.
        if (null == sessionState) {
            sessionState = new Bundle();
            format = InputFormat.BINARY;
        } else {
            searchText = sessionState.getString(searchValueKey);
            format = InputFormat.valueOf(sessionState.getString(dataTypeKey));
        }

        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setOnShowListener(new JumpShowListener(this, dialog));
        return dialog;
    }

    @Override
    public void onDestroy() {
        sessionState.putString(searchValueKey, searchText);
        sessionState.putString(dataTypeKey, format.name());
        super.onDestroy();
    }
}
