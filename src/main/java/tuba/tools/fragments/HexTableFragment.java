/*
 * Shows a file's bytes in a HexTable backed by a BlockStore that ProviderManager looks up by the
 * file name argument. The table view is found in onViewCreated. onActivityCreated then binds the
 * provider and wires byte clicks, long clicks and the selection start and end fields in the
 * activity's selection basement. A long press opens a selection action mode, which onPause
 * finishes. markSelection searches for byte patterns on a copy of the store and marks the match in
 * the table.
 */
package tuba.tools.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.view.ActionMode;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import tuba.tools.common.ProviderException;
import tuba.tools.diff.BlockStore;
import tuba.tools.diff.MarkedSection;
import tuba.tools.diff.ProviderManager;
import tuba.tools.hexfull.R;
import tuba.tools.ui.HexKeyListener;
import tuba.tools.ui.HexTable;

public class HexTableFragment extends Fragment implements
        View.OnLongClickListener {

    transient BlockStore provider;
    transient HexTable hexTable;
    EditText selectFrom, selectTo;
    /**
     * At most one action mode exists at a time; it is null whenever none is shown.
     */
    transient ActionMode actionMode;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hexTable = (HexTable) view.findViewById(R.id.hex_table);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without a non-empty file name argument nothing is bound and the table gets no listeners.
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("TableFragment.file_name"))) {
            String fileName = getArguments().getString("TableFragment.file_name");

            Log.d("TableFragment", ">>>>>>>> Set provider name : " + fileName);
            try {
                // ProviderManager reuses an open store for this name, or creates the file and the
                // store when they are missing.
                provider = ProviderManager.getInstance().getProvider(fileName);
            } catch (IOException e) {
                Toast.makeText(getActivity(), getString(R.string.io_error), Toast.LENGTH_LONG).show();
            } catch (ProviderException e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            }
            Log.d("TableFragment", ">>>>>>>> Provider : " + provider);

            // After a failed lookup the table gets no provider, but the listeners and selection
            // fields are still set up.
            if (provider != null) {
                hexTable.setProvider(provider);
            }
            hexTable.setOnByteClickListener(new HexItemClickListener(this));

            hexTable.setOnLongClickListener(this);

            setupSelectionBasement();
        }
    }

    @Override
    public void onPause() {
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        super.onPause();
    }

    public String getFileName() {
        return getArguments().getString("TableFragment.file_name");
    }

    /**
     * Searches the given byte data next to the current selection (or the current position) and marks the match.
     *
     * @param data the byte array
     * @param backward whether to search backward from the current position
     * @return the selected {@link MarkedSection} or null when no selection was made
     */
    public MarkedSection markSelection(byte[] data, boolean backward) {
        if (provider == null) {
            return null;
        }
        // With an empty selection the search starts at the table's current data pointer.
        long pos = hexTable.getDataPointer();

        MarkedSection selected = hexTable.getMarkedSection();
        // With a non-empty selection, the search starts one byte before its start when searching
        // backward and one byte after otherwise. For example, a selection starting at 100 gives
        // 99 or 101.
        if (selected.getLength() != 0) {
            pos = selected.getStartPos() - (backward ? 1 : -1);
        }
        BlockStore copy = null;
        try {
            // search on a copy so the shown provider keeps its state
            copy = new BlockStore(new File(provider.getFilePath()));
            // The copy gets its own list of the provider's blocks, so the search cannot reorder or
            // change the shown store's list.
            copy.setBlocks(new ArrayList(provider.getBlocks()));
            pos = copy.find(pos, data, backward);
            // A negative position means no match. When the view is gone, nothing is marked.
            if (pos < 0 || getView() == null) {
                copy.close();
            } else {
                // The end is inclusive: a 4-byte match at 200 gives the section 200 to 203.
                selected = new MarkedSection(pos, pos + data.length - 1);
                hexTable.setMarkedSection(selected);
                return selected;
            }
        } catch (IOException e) {
            Toast.makeText(getActivity(), getString(R.string.io_error), Toast.LENGTH_LONG).show();
        } catch (ProviderException e) {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG)
                    .show();
        } finally {
            if (copy != null) {
                copy.close();
            }
        }
        return null;
    }

    /**
     * Each flag records whether its watcher is attached, so a watcher is never added twice or
     * removed when absent.
     */
    TextWatcher toWatcher = new SelectionEndWatcher(this);
    boolean toWatching = false;
    TextWatcher fromWatcher = new SelectionStartWatcher(this);
    boolean fromWatching = false;

    /**
     * Returns true only when the watcher was actually attached by this call.
     */
    final boolean attachToWatcher(EditText endText) {
        if (!toWatching) {
            endText.addTextChangedListener(toWatcher);
            toWatching = true;
            return true;
        }
        return false;
    }

    /**
     * Returns true only when the watcher was attached and has now been removed.
     */
    final boolean detachToWatcher(EditText endText) {
        if (toWatching) {
            endText.removeTextChangedListener(toWatcher);
            toWatching = false;
            return true;
        }
        return false;
    }

    final boolean attachFromWatcher(EditText startText) {
        if (!fromWatching) {
            startText.addTextChangedListener(fromWatcher);
            fromWatching = true;
            return true;
        }
        return false;
    }

    final boolean detachFromWatcher(EditText startText) {
        if (fromWatching) {
            startText.removeTextChangedListener(fromWatcher);
            fromWatching = false;
            return true;
        }
        return false;
    }

    private void setupSelectionBasement() {
        // The selection fields live in the activity's layout, not in this fragment's view.
        View basement = getActivity().findViewById(R.id.selection_basement);
        selectFrom = (EditText) basement.findViewById(R.id.select_from);
        selectTo = (EditText) basement.findViewById(R.id.select_to);
        configureSelectionField(selectFrom);
        configureSelectionField(selectTo);

        selectFrom.setOnFocusChangeListener(new StartFieldFocusListener(this));
        selectTo.setOnFocusChangeListener(new EndFieldFocusListener(this));
    }

    private void configureSelectionField(EditText field) {
        field.setInputType(InputType.TYPE_CLASS_TEXT + InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Both fields take input only through the hex key listener, with suggestions and
        // long-click editing menus turned off and at most eight characters.
        field.setKeyListener(new HexKeyListener());
        field.setLongClickable(false);
        field.setFilters(new InputFilter[]{new InputFilter.LengthFilter(8)});
    }

    @Override
    public boolean onLongClick(View v) {
        // A long press starts an action mode only when none is open and a file is loaded. It is
        // always consumed.
        if (actionMode == null && provider != null) {
            actionMode = ((ActionBarActivity) getActivity()).startSupportActionMode(new SelectionActionModeCallback(this));
        }
        return true;
    }

    public HexTable getHexTable() {
        return hexTable;
    }
}
