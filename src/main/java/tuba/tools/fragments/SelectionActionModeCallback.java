/*
 * Drives the selection action mode of HexTableFragment. Starting the mode puts the hex table in
 * mode 2, shows the selection fields and registers a SelectionRangeListener. Menu items then copy,
 * cut, select all, set up a paste or open the fill dialog. Paste only sets mode 4, a centered
 * marker and a toast asking for the marker to be placed. Ending the mode hides the fields, drops
 * the listener and clears fragment.actionMode, which lets HexItemClickListener open cell editors
 * again.
 */
package tuba.tools.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.support.v7.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import tuba.tools.hexfull.R;
import tuba.tools.ui.HexKeyListener;
import tuba.tools.ui.HexView;

class SelectionActionModeCallback implements ActionMode.Callback {
    final HexTableFragment fragment;

    SelectionActionModeCallback(HexTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        fragment.getActivity().getMenuInflater().inflate(R.menu.copypast_menu, menu);

        // Without a provider the menu still appears, but the table mode and the selection fields
        // are left unchanged.
        if (fragment.hexTable.getProvider() != null) {
            fragment.hexTable.setMode(2);
            fragment.getView().findViewById(R.id.selection_basement).setVisibility(View.VISIBLE);

            fragment.hexTable.setOnSelectionChangeListener(new SelectionRangeListener(this));
        }

        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        // Returning false means the menu is not changed after creation.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.copy_item) {
            if (fragment.hexTable.getProvider() != null) {
                try {
                    // copySelection's result chooses the toast: true gives block_copied, false
                    // gives no_selected_block.
                    Toast.makeText(fragment.getActivity(),
                            fragment.hexTable.copySelection() ?
                                    R.string.block_copied :
                                    R.string.no_selected_block,
                            Toast.LENGTH_SHORT).show();
                }
                catch (OutOfMemoryError e) {
                    Toast.makeText(fragment.getActivity(),
                            fragment.getString(R.string.block_is_too_big),
                            Toast.LENGTH_LONG).show();
                    // On OutOfMemoryError the action mode is not finished, so the selection stays.
                    return false;
                }
            }

            fragment.actionMode.finish();
        }
        else if (menuItem.getItemId() == R.id.paste_item) {
            if (fragment.hexTable.getProvider() != null) {
                if (fragment.hexTable.hasCopiedBlock()) {
                    // Position marker for future insertion
                    HexView view = (HexView) fragment.getView().findViewById(R.id.hex_view);
                    // The HexView marker is placed at the view's center.
                    Point pos = new Point(view.getWidth() / 2, view.getHeight() / 2);
                    view.showMarker(pos);
                    fragment.hexTable.clearMarker();
                    fragment.hexTable.setMode(4);
                    // The paste offset is the first shown offset plus half the visible cells; for
                    // example, pointer 256 with 16 columns and 20 rows gives 256 + 160 = 416.
                    fragment.hexTable.setPasteAfter(fragment.hexTable.getDataPointer()
                            + (fragment.hexTable.getColumns() * fragment.hexTable.getRows() / 2));
                    fragment.hexTable.invalidate();

                    Toast.makeText(fragment.getActivity(), R.string.put_marker, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(fragment.getActivity(), R.string.no_copied_block, Toast.LENGTH_SHORT).show();
                }
            }
            // Finishing leaves mode 4 in place, since onDestroyActionMode clears the marker only
            // for modes 1 and 2.
            fragment.actionMode.finish();
        }
        else if (menuItem.getItemId() == R.id.paste_empty_item) {
            View view = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.paste_empty_block_dialog, null);
            final EditText value = (EditText) view.findViewById(R.id.fill_by_value);
            value.setKeyListener(new HexKeyListener());
            final EditText size = (EditText) view.findViewById(R.id.block_size);
            // Create dialog:
            final Dialog dialog = new AlertDialog.Builder(fragment.getActivity())
                    .setTitle(R.string.fill_by_value)
                    .setView(view)
                    .setPositiveButton(android.R.string.ok, new NoOpClickListener(this))
                    .setNegativeButton(android.R.string.cancel, new ResetModeClickListener(this))
                    .create();

            dialog.show();

            // Replace the positive button's click handler so the dialog does not close automatically:
            Button b = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            // getButton returns the button only once the dialog has been shown, hence the show
            // above and the null check.
            if (b != null) {
                // The replacement handler keeps the dialog open on empty input;
                // FillDialogOkListener dismisses the dialog itself.
                b.setOnClickListener(new FillDialogOkListener(this, value, size, dialog));
            }

            dialog.show();
            // Finishing here ends the action mode while the dialog stays open; the dialog's
            // buttons then set the table's mode.
            fragment.actionMode.finish();
        }
        else if (menuItem.getItemId() == R.id.cut_item) {
            if (fragment.hexTable.getProvider() != null) {
                if (fragment.hexTable.hasSelection()) {
                    // Cut is removeSelection alone; nothing is copied first here.
                    fragment.hexTable.removeSelection();
                    Toast.makeText(fragment.getActivity(), R.string.block_removed, Toast.LENGTH_SHORT).show();
                }
                else {
                    Toast.makeText(fragment.getActivity(), R.string.no_selected_block, Toast.LENGTH_SHORT).show();
                }
            }

            fragment.actionMode.finish();
        }
        else if (menuItem.getItemId() == R.id.select_all) {
            // Select all spans offsets 0 to size - 1 and leaves the action mode open, so the range
            // can then be copied or cut.
            fragment.hexTable.setSelectionRange(0, fragment.provider.getSize() - 1);
            fragment.hexTable.invalidate();
        }
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Modes 2 and 1 have their marker cleared; other modes, such as the 4 set by paste, keep
        // theirs.
        if (fragment.hexTable.getMode() == 2 ||
                fragment.hexTable.getMode() == 1) {
            // Clear marker
            fragment.hexTable.clearMarker();
        }

        fragment.getView().findViewById(R.id.selection_basement).setVisibility(View.GONE);
        fragment.hexTable.setOnSelectionChangeListener(null);
        fragment.hexTable.invalidate();
        // Clearing this re-enables HexItemClickListener, which ignores clicks while the field is
        // non-null.
        fragment.actionMode = null;
    }
}
