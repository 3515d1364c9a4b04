/*
 * Copies a range picked in the hex view into the start and end fields while the selection action
 * mode is active.
 */
package tuba.tools.fragments;

import android.view.View;

import tuba.tools.common.AppUtils;
import tuba.tools.ui.RangeCallback;

class SelectionRangeListener implements RangeCallback {
    final SelectionActionModeCallback callback;

    SelectionRangeListener(SelectionActionModeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onRangeSelected(View view, long start, long end) {
        // Range was changed in hex view, we need to update fields
        if (callback.fragment.actionMode != null) {
            // Watchers are detached while the fields are updated and attached again afterwards
            callback.fragment.selectTo.setSelected(false);
            // Watchers are detached so these setText calls do not feed back into the selection and
            // the scrolling. The returned flags let only the watchers that were attached be
            // reattached.
            boolean from = callback.fragment.detachFromWatcher(callback.fragment.selectFrom);
            boolean to = callback.fragment.detachToWatcher(callback.fragment.selectTo);
            // The cursor position is restored after each setText so typing in the field is not
            // disturbed.
            int cursor = callback.fragment.selectFrom.getSelectionStart();
            callback.fragment.selectFrom.setText(AppUtils.toHexString(start, 4));
            callback.fragment.selectFrom.setSelection(cursor);

            cursor = callback.fragment.selectTo.getSelectionStart();
            callback.fragment.selectTo.setText(AppUtils.toHexString(end, 4));
            callback.fragment.selectTo.setSelection(cursor);

            if (from) callback.fragment.attachFromWatcher(callback.fragment.selectFrom);
            if (to) callback.fragment.attachToWatcher(callback.fragment.selectTo);
        }
    }
}
