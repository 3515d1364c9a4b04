/*
 * Dialog fragment for choosing a file path, with an editable path field prefilled from the
 * arguments, a browse button, and OK and Cancel buttons, each forwarded to a listener set by the
 * host. The listeners live only in fields, so the instance is retained across recreation.
 * getFilePath reads the field's current text while the dialog exists.
 */
package tuba.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import tuba.tools.hexfull.R;

public class SelectFileDialog extends DialogFragment {

	/**
	 * The default path from the arguments, used only to prefill the field; edits are not written
	 * back to it.
	 */
	String filePath;
	DialogInterface.OnClickListener positiveListener;
	DialogInterface.OnClickListener negativeListener;
	DialogInterface.OnClickListener browseListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			filePath = getArguments().getString("SelectFileDialog.file_name");
		}
		// Retaining the instance keeps the listener fields, which are stored in no bundle, when
		// the activity is recreated.
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.save_file_dilaog, null);
		view.findViewById(R.id.browse_button).setOnClickListener(
				new BrowseButtonListener(this));
		((EditText) view.findViewById(R.id.file_path)).setText(filePath);
		HexApp.trackScreen("SelectFileDialog");
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.select_file).setView(view)
				.setPositiveButton(android.R.string.ok,
						new OkClickListener(this))
				.setNegativeButton(android.R.string.cancel,
						new CancelClickListener(this)).create();
	}

    public void setPositiveListener(DialogInterface.OnClickListener listener) {
        this.positiveListener = listener;
    }

    public void setBrowseListener(DialogInterface.OnClickListener listener) {
        this.browseListener = listener;
    }

	/**
	 * Returns null when no dialog exists, for example before onCreateDialog has run.
	 */
	public String getFilePath() {
		if (getDialog() != null) {
			return ((EditText) getDialog().findViewById(R.id.file_path))
					.getText().toString();
		}
		return null;
	}
}
