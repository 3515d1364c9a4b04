package tuba.tools;

import android.view.View;
import android.widget.AdapterView;

/**
 * Scrolls both tables of the compare screen to the difference picked in its list.
 */
class HexDiffItemClickListener implements AdapterView.OnItemClickListener {

	final HexDiffActivity activity;

	HexDiffItemClickListener(HexDiffActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.showDiff(position);
	}
}
