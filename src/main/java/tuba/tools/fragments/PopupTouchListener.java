/*
 * Dismisses the file chooser's popup on any touch and clears its shared field; returning true
 * consumes the touch event.
 */
package tuba.tools.fragments;

import android.view.MotionEvent;
import android.view.View;

class PopupTouchListener implements View.OnTouchListener {

	final PopupLongClickListener owner;

	PopupTouchListener(PopupLongClickListener owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.owner.popup != null) {
			owner.owner.popup.dismiss();
			owner.owner.popup = null;
		}
		return true;
	}
}
