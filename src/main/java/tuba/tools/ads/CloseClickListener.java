/*
 * Closes the full-screen banner activity by finishing it whenever the view this listener is
 * attached to gets a click.
 */
package tuba.tools.ads;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final FullScreenBanner banner;

	CloseClickListener(FullScreenBanner banner) {
		this.banner = banner;
	}

	@Override
	public void onClick(View v) {
		banner.finish();
	}
}
