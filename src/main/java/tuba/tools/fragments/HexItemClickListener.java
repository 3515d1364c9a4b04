/*
 * Opens EditValueDialog for a tapped hex cell, passing the provider key and the cell offset, and
 * redraws the table when the dialog closes.
 */
package tuba.tools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import tuba.tools.ui.EditValueDialog;
import tuba.tools.ui.HexItemListener;

class HexItemClickListener implements HexItemListener {
    final HexTableFragment fragment;

    HexItemClickListener(HexTableFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(View view, long offset, int tag) {
        // Clicks are ignored while the selection action mode is active or when no data is loaded.
        if (fragment.actionMode != null || fragment.hexTable.getProvider() == null) {
            // Do nothing in selection mode
            return;
        }

        // Looking up by tag keeps a second tap from stacking a second dialog.
        EditValueDialog dialog = (EditValueDialog) fragment.getFragmentManager().findFragmentByTag(EditValueDialog.TAG);
        if (dialog != null) {
            // Do nothing if dialog is already active
            return;
        }

        Bundle args = new Bundle();
        args.putString(EditValueDialog.providerKey, fragment.provider.getKey());
        args.putLong(EditValueDialog.indexKey, offset);
        dialog = (EditValueDialog) Fragment.instantiate(fragment.getActivity(), EditValueDialog.class.getName(), args);
        // Redrawing on dismiss shows any value edited in the dialog.
        dialog.setDismissListener(new InvalidateOnDismissListener(this));
        dialog.show(fragment.getFragmentManager(), EditValueDialog.TAG);
    }
}
