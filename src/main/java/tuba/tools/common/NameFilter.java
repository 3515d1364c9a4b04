package tuba.tools.common;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Keeps the adapter's entries whose name contains the text, ignoring case.
 */
class NameFilter extends Filter {

    final FileListAdapter adapter;

    NameFilter(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        String part = text == null ? "" : text.toString().toLowerCase(Locale.ROOT);
        ArrayList<FileEntry> kept = new ArrayList<FileEntry>();
        for (FileEntry entry : adapter.entries) {
            if (entry.getName().toLowerCase(Locale.ROOT).contains(part)) {
                kept.add(entry);
            }
        }
        FilterResults results = new FilterResults();
        results.values = kept;
        results.count = kept.size();
        return results;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void publishResults(CharSequence text, FilterResults results) {
        adapter.setNotifyOnChange(false);
        adapter.clear();
        adapter.addAll((ArrayList<FileEntry>) results.values);
        adapter.notifyDataSetChanged();
    }
}
