/*
 * Shows and hides the file-name filter when the search action expands or collapses. Expanding
 * attaches the fragment's filter watcher to the action view, focuses it and forces the keyboard
 * up. Collapsing detaches that watcher, empties the text, resets the adapter filter to show all
 * entries and hides the keyboard. Returning true lets each expand or collapse go ahead.
 */
package tuba.tools.fragments;

import android.content.Context;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import tuba.tools.common.FileListAdapter;

class FilterActionListener implements MenuItemCompat.OnActionExpandListener {
	final FileChooserFragment owner;

	FilterActionListener(FileChooserFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onMenuItemActionExpand(MenuItem item) {
		EditText filterText = (EditText) MenuItemCompat.getActionView(item);
		filterText.addTextChangedListener(owner.filterWatcher);
		filterText.requestFocus();
		InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		return true;
	}

	@Override
	public boolean onMenuItemActionCollapse(MenuItem item) {
		EditText filterText = (EditText) MenuItemCompat.getActionView(item);
		// The watcher is removed before the text is cleared, so clearing does not start another
		// filter pass through it.
		filterText.removeTextChangedListener(owner.filterWatcher);
		filterText.setText(null);
		// With no listing yet there is no filter to reset.
		if (owner.getListAdapter() != null) {
			((FileListAdapter) owner.getListAdapter()).getFilter().filter("");
		}
		filterText.clearFocus();
		InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(filterText.getWindowToken(), 0);
		return true;
	}
}
