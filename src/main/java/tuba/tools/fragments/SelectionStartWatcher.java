/*
 * Moves the selection start as hex is typed into the start field and scrolls the table so that the
 * start sits about mid-screen.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.diff.MarkedSection;

class SelectionStartWatcher implements TextWatcher {
    final HexTableFragment fragment;

    SelectionStartWatcher(HexTableFragment fragment) {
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
            // A start past the end is lowered to the end, so "FFFF" with end 0x100 gives 0x100.
            // Text that does not parse keeps the old start.
            if (l > selection.getEnd()) l = selection.getEnd();
            selection.setStart(l);
        }
        catch (NumberFormatException e) {
            // do nothing. just typing
        }

        fragment.hexTable.setSelection(selection);
        // Also, center selection:
        long pos = selection.getStart() - ((fragment.hexTable.getRows() / 2) * fragment.hexTable.getColumns());
        if (pos < 0) pos = 0;
        fragment.hexTable.scrollToOffset(pos);
    }
}
