package tuba.tools.common;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;

/**
 * Shows file entries by name; its filter keeps the entries whose name contains the typed text,
 * ignoring case.
 */
public class FileListAdapter extends ArrayAdapter<FileEntry> {

    /** All entries; the adapter's own list holds the ones the filter kept. */
    final ArrayList<FileEntry> entries;
    private final Filter filter = new NameFilter(this);

    public FileListAdapter(Context context, ArrayList<FileEntry> entries) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<FileEntry>(entries));
        this.entries = entries;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }
}
