/*
 * Unpacks a message into a listener call: obj must be an OnFileSelectedListener.
 */
package tuba.tools.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands a chosen path (the "file_name" of the message's data) and the request code (arg1) to the
 * OnFileSelectedListener carried in the message.
 */
class ResultHandler extends Handler {

	ResultHandler() {
		// Bound to the main looper, so onFileSelected runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		((OnFileSelectedListener) msg.obj).onFileSelected(msg.arg1, msg.getData().getString("file_name"));
	}
}
