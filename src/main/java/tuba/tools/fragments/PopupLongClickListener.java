/*
 * On a long press of a file-list row, dismisses any open popup and shows a new one with the
 * entry's name just below the row. The popup is stored in the fragment's popup field, so a later
 * long press or a touch on the popup can dismiss it and clear the field.
 */
package tuba.tools.fragments;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import tuba.tools.common.AppUtils;
import tuba.tools.common.FileEntry;
import tuba.tools.hexfull.R;

class PopupLongClickListener implements AdapterView.OnItemLongClickListener {
	final FileChooserFragment owner;

	PopupLongClickListener(FileChooserFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int pos, long id) {
		// Only one popup is kept: an earlier one is closed before the replacement is made.
		if (owner.popup != null) {
			owner.popup.dismiss();
			owner.popup = null;
		}
		LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
		View header = inflater.inflate(R.layout.popup, null);
		FileEntry entry = (FileEntry) owner.getListAdapter().getItem(pos);
		TextView title = (TextView) header.findViewById(R.id.popupText);
		title.setText(entry.getName());

		owner.popup = new PopupWindow(header, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		owner.popup.setOutsideTouchable(true);
		owner.popup.setTouchable(true);
		owner.popup.setBackgroundDrawable(new BitmapDrawable());
		// Any touch that reaches the popup dismisses it.
		owner.popup.setTouchInterceptor(new PopupTouchListener(this));
		// The offsets are given in dp and converted to pixels: 16 dp to the right and 70 dp up
		// from the row's bottom edge.
		owner.popup.showAsDropDown(view,
				(int) AppUtils.dpToPx(16, owner.getActivity()),
				(int) AppUtils.dpToPx(-70, owner.getActivity()));
		// Consuming the long press keeps the row from also getting a normal item click.
		return true;
	}
}
