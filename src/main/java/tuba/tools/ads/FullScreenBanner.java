/*
 * Shows a full-screen banner built from the launching intent's extras: an image loaded with
 * Picasso, a text, and a close control. A show event is tracked as soon as the activity is
 * created. Tapping the image or the text opens an app page when a package name was given, and
 * otherwise opens the url in a viewing activity. Only that url branch tracks a click event.
 */
package tuba.tools.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import tuba.tools.HexApp;
import tuba.tools.common.AppUtils;
import tuba.tools.hexfull.R;

public class FullScreenBanner extends Activity implements View.OnClickListener {

	private String imageUrl, text, url, packageName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ad_activity);

		// The launching intent must carry extras. Any of the four strings may be absent and then
		// stays null.
		imageUrl = getIntent().getExtras().getString("image");
		text = getIntent().getExtras().getString("text");
		url = getIntent().getExtras().getString("url");
		packageName = getIntent().getExtras().getString("package");

		HexApp.trackEvent("banner-fullscreen", "show", url);

		ImageView img = (ImageView) findViewById(R.id.logo);
		Picasso.with(this).load(imageUrl).into(img);

		TextView txt = (TextView) findViewById(R.id.title);
		txt.setText(text);

		img.setOnClickListener(this);
		txt.setOnClickListener(this);
		findViewById(R.id.close).setOnClickListener(
				new CloseClickListener(this));
	}

	@Override
	public void onClick(View v) {
		// A package name takes precedence: when it is set, the url is ignored even if both are
		// present.
		if (packageName != null) {
			AppUtils.openAppPage(this, packageName);
		} else {
			HexApp.trackEvent("banner-fullscreen", "click", url);
			Intent browse = new Intent(Intent.ACTION_VIEW);
			browse.setData(Uri.parse(url));
			startActivity(browse);
		}
	}
}
