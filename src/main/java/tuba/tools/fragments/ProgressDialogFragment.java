/*
 * Wraps a ProgressDialog in a retained DialogFragment. newInstance stores the message and the
 * progress flag in the arguments, and onCreateDialog builds either a 0–100 horizontal bar or a
 * spinner from them. setProgress updates the bar while a dialog exists. Dismissal is forwarded to
 * an optional listener set through setOnDismissListener.
 */
package tuba.tools.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tuba.tools.hexfull.R;

/**
 * Simple dialog with progress indicator.
 */
public class ProgressDialogFragment extends DialogFragment {
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    private DialogInterface.OnDismissListener dismissListener;
    private boolean isProgress;

    public static ProgressDialogFragment newInstance(String message, boolean progress) {
        Bundle args = new Bundle();
        args.putString("title", message);
        args.putBoolean("is_progress", progress);
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained so that the fragment, and its dismiss listener, survive activity recreation.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        String title = getArguments().getString("title");
        // A missing flag falls back to the field, which is false on a new instance.
        isProgress = getArguments().getBoolean("is_progress", isProgress);
        if (title != null) {
            dialog.setMessage(title);
        }
        else {
            dialog.setMessage(getString(R.string.processing));
        }
        if (isProgress) {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // With a max of 100, a setProgress value of 40 fills 40% of the bar.
            dialog.setMax(100);
        }
        else {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public void onDestroyView() {
        // A retained fragment's dialog is dismissed while its view is torn down; clearing the
        // listener first keeps that dismissal from reaching onDismiss and the forwarded listener.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setOnDismissListener(null);
        }
        super.onDestroyView();
    }

    public ProgressDialog getProgressDialog() {
        return (ProgressDialog) getDialog();
    }

    public void setProgress(int progress) {
        // The dialog is null before it is created or after it is destroyed, and the update is then
        // dropped.
        if (getProgressDialog() != null) {
            getProgressDialog().setProgress(progress);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }
}
