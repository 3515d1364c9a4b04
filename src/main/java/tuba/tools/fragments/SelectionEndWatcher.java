/*
 * Moves the selection end as hex is typed into the end field and scrolls the table so that the end
 * sits about mid-screen.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.diff.MarkedSection;

class SelectionEndWatcher implements TextWatcher {
    final HexTableFragment fragment;

    SelectionEndWatcher(HexTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        MarkedSection selection = fragment.hexTable.getSelection();
        try {
            long l = Long.parseLong(s.toString(), 16);
            // An end below the start is raised to the start. Text that does not parse, such as an
            // empty field, leaves the end as it was, but the selection is still reapplied and
            // scrolled to.
            if (l < selection.getStart()) l = selection.getStart();
            selection.setEnd(l);
        }
        catch (NumberFormatException e) {
            // do nothing. just typing
        }

        fragment.hexTable.setSelection(selection);
        // Also, center selection:
        long pos = selection.getEnd() - ((fragment.hexTable.getRows() / 2) * fragment.hexTable.getColumns());
        if (pos < 0) pos = 0;
        fragment.hexTable.scrollToOffset(pos);
    }
}
