/*
 * Ties the selection-end field's watcher to focus: typed hex moves the selection end only while
 * the field is focused, and leaving the field rewrites it from the table's end.
 */
package tuba.tools.fragments;

import android.view.View;

import tuba.tools.common.AppUtils;
import tuba.tools.diff.MarkedSection;

class EndFieldFocusListener implements View.OnFocusChangeListener {
    final HexTableFragment fragment;

    EndFieldFocusListener(HexTableFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            // Detached first so the setText below does not re-enter the watcher.
            fragment.detachToWatcher(fragment.selectTo);
            MarkedSection selection = fragment.hexTable.getSelection();
            fragment.selectTo.setText(AppUtils.toHexString(selection.getEnd(), 4));
        } else {
            fragment.attachToWatcher(fragment.selectTo);
        }
    }
}
