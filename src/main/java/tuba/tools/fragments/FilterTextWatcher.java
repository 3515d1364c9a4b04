/*
 * Passes each finished edit of the search text to the owner's list adapter filter; only
 * afterTextChanged acts, and the other two callbacks are empty.
 */
package tuba.tools.fragments;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.common.FileListAdapter;

/**
 * Filters the file list by the text typed in the search field.
 */
class FilterTextWatcher implements TextWatcher {
	final FileChooserFragment owner;

	FilterTextWatcher(FileChooserFragment owner) {
		this.owner = owner;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Before the fragment has an adapter, nothing is filtered; the cast requires the adapter
		// to be a FileListAdapter.
		if (owner.getListAdapter() != null) {
			((FileListAdapter) owner.getListAdapter()).getFilter().filter(s);
		}
	}
}
