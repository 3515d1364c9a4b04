/*
 * Ties the selection-start field's watcher to focus: typed hex moves the start only while the
 * field is focused, and leaving the field rewrites it from the table's start.
 */
package tuba.tools.fragments;

import android.view.View;

import tuba.tools.common.AppUtils;
import tuba.tools.diff.MarkedSection;

class StartFieldFocusListener implements View.OnFocusChangeListener {
    final HexTableFragment fragment;

    StartFieldFocusListener(HexTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // Detached first so the setText below does not re-enter the watcher.
            fragment.detachFromWatcher(fragment.selectFrom);
            MarkedSection selection = fragment.hexTable.getSelection();
            fragment.selectFrom.setText(AppUtils.toHexString(selection.getStart(), 4));
        } else {
            fragment.attachFromWatcher(fragment.selectFrom);
        }
    }
}
