/*
 * Closes the splash activity of its task when OK is pressed in the setup failure dialog.
 */
package tuba.tools;

import android.content.DialogInterface;

class SplashExitListener implements DialogInterface.OnClickListener {

	final SplashSetupTask task;

	SplashExitListener(SplashSetupTask task) {
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.splash.finish();
	}
}
