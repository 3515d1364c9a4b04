/*
 * Forwards a click on the select-file dialog's browse button to its browse listener, if one is
 * set, passing the shown dialog and 0 as which.
 */
package tuba.tools;

import android.view.View;

class BrowseButtonListener implements View.OnClickListener {
	
	final SelectFileDialog dialog;

	BrowseButtonListener(SelectFileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.browseListener != null) {
			dialog.browseListener.onClick(dialog.getDialog(), 0);
		}
	}
}
