/*
 * Closes the find dialog when its cancel button is pressed; the FindDialog owner is only stored.
 */
package tuba.tools.ui;

import android.content.DialogInterface;

class FindCancelListener implements DialogInterface.OnClickListener {

    final FindDialog owner;

    FindCancelListener(FindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
