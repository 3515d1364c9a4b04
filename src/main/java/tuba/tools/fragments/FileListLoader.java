/*
 * Lists a directory off the UI thread and shows it in the FileChooserFragment's list. onPreExecute
 * hides the list and shows the activity spinner, and doInBackground calls loadFiles. onPostExecute
 * hands the result to showFiles, which restores the list and either installs a new adapter or
 * toasts the saved error. The requested path is written into fragment.currentPath before listing,
 * and showFiles later prints it in the path view.
 */
package tuba.tools.fragments;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tuba.tools.common.FileEntry;
import tuba.tools.common.FileListAdapter;
import tuba.tools.common.FileNameComparator;
import tuba.tools.common.FileType;
import tuba.tools.shell.RootHelper;

class FileListLoader extends AsyncTask<String, ArrayList<FileEntry>, ArrayList<FileEntry>> {
    private String errorMessage;
    final FileChooserFragment fragment;

    FileListLoader(FileChooserFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * args[0] is the directory path; a null return means listing failed and errorMessage holds the
     * reason.
     */
    protected ArrayList<FileEntry> loadFiles(String... args) {
        fragment.currentPath = args[0];
        ArrayList<FileEntry> entries = new ArrayList<FileEntry>();
        try {
            File path = new File(fragment.currentPath);
            List<File> files = RootHelper.getInstance().listFiles(fragment.getActivity(), fragment.currentPath);
            // Outside "/" a root entry and a parent entry are added; for example,
            // "/sdcard/Download" gets "/" and "/sdcard". They are sorted with the rest by
            // FileNameComparator.
            if (!fragment.currentPath.equals("/")) {
                entries.add(new FileEntry("/", FileType.ROOT_FILE));
                entries.add(new FileEntry(path.getParent(), FileType.PARENT_FILE));
            }

            for (File file : files) {
                FileEntry entry = new FileEntry(file);
                entries.add(entry);
            }

            Collections.sort(entries, new FileNameComparator());
        }
        catch (Throwable th) {
            th.printStackTrace();
            errorMessage = th.getMessage();
            entries = null;
        }

        return entries;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        errorMessage = null;
        fragment.getActivity().setProgressBarIndeterminateVisibility(true);
        fragment.setListShown(false);
    }

    @Override
    protected ArrayList<FileEntry> doInBackground(String... params) {
        return loadFiles(params);
    }

    @Override
    protected void onPostExecute(ArrayList<FileEntry> fileEntries) {
        showFiles(fileEntries);
    }

    protected void showFiles(ArrayList<FileEntry> fileEntries) {
        super.onPostExecute(fileEntries);
        // The fragment may have been detached while the task ran; then nothing is touched.
        if (fragment.getActivity() == null || fragment.getView() == null) {
            return;
        }

        fragment.setListShown(true);
        fragment.getActivity().setProgressBarIndeterminateVisibility(false);

        if (fileEntries == null) {
            Toast.makeText(fragment.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
        } else {
            fragment.entries = fileEntries;
            fragment.pathView.setText(" > " + fragment.currentPath);
            FileListAdapter adapter = new FileListAdapter(fragment.getActivity(), fileEntries);
            fragment.setListAdapter(adapter);
        }
    }
}
