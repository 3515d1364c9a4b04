package tuba.tools.fragments;

import android.content.DialogInterface;

/**
 * Dismiss hook for the value editor. It reaches the table through the click listener's fragment.
 */
class InvalidateOnDismissListener implements DialogInterface.OnDismissListener {
    final HexItemClickListener listener;

    InvalidateOnDismissListener(HexItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // When dialog is closed text value of cell could be changed. So we need to invalidate
        // HexTable window and request redraw cells again
        listener.fragment.hexTable.invalidate();
    }
}
