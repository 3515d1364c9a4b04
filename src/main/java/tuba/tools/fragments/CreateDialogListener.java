/*
 * Handles the OK button of the file chooser's create dialog. It reads which radio button is
 * checked and the typed name. A file choice creates nothing; it hands the path under the chooser's
 * current directory back as the selection. A directory choice creates the directory through the
 * root helper and reloads the listing. I/O failures appear as a long toast.
 */
package tuba.tools.fragments;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.hexfull.R;
import tuba.tools.shell.RootHelper;

class CreateDialogListener implements DialogInterface.OnClickListener {
	final FileChooserFragment owner;
	final View view;

	CreateDialogListener(FileChooserFragment owner, View view) {
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RadioGroup group = (RadioGroup) view.findViewById(R.id.create_group);
		try {
			RootHelper helper = RootHelper.getInstance();
			int id = group.getCheckedRadioButtonId();
			if (id == R.id.file_radio) {
				String name = ((TextView) view.findViewById(R.id.file_name)).getText().toString();
				// An empty name is ignored silently, so the dialog just closes.
				if (!TextUtils.isEmpty(name)) {
					// For example, current path /sdcard and name a.bin give /sdcard/a.bin. At the
					// root the path becomes //a.bin.
					String path = FileChooserFragment.currentPath + "/" + name;
					owner.returnFile(path);
				}
			} else if (id == R.id.dir_radio) {
				String name = ((TextView) view.findViewById(R.id.file_name)).getText().toString();
				if (!TextUtils.isEmpty(name)) {
					helper.createNewDirectory(owner.getActivity(), FileChooserFragment.currentPath + "/" + name);
					owner.loadDirectory(FileChooserFragment.currentPath);
				}
			}
		} catch (IOException e) {
			Toast.makeText(owner.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}
}
