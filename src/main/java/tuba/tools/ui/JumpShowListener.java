/*
 * Hides the search-backward checkbox once the jump dialog is shown, finding it through the dialog
 * given at construction rather than the callback's argument.
 */
package tuba.tools.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import tuba.tools.hexfull.R;

class JumpShowListener implements DialogInterface.OnShowListener {

    final Dialog dialog;
    final JumpDialog owner;

    JumpShowListener(JumpDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        this.dialog.findViewById(R.id.search_backward_box).setVisibility(View.GONE);
    }
}
