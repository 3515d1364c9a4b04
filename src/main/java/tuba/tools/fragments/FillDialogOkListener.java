/*
 * Handles OK in the fill-by-value dialog: it centers a marker in the HexView and checks both
 * fields. On valid input it puts the hex table in mode 8 with the given size and fill byte, then
 * dismisses the dialog.
 */
package tuba.tools.fragments;

import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tuba.tools.common.AppUtils;
import tuba.tools.hexfull.R;
import tuba.tools.ui.HexView;

class FillDialogOkListener implements View.OnClickListener {
    final SelectionActionModeCallback callback;
    final EditText valueField;
    final EditText sizeField;
    final Dialog dialog;

    FillDialogOkListener(SelectionActionModeCallback callback, EditText valueField, EditText sizeField, Dialog dialog) {
        this.callback = callback;
        this.valueField = valueField;
        this.sizeField = sizeField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Position marker for future insertion
        HexView hexView = (HexView) callback.fragment.getView().findViewById(R.id.hex_view);
        // The marker goes at the view's center, so a 720x1000 view gives (360, 500); this runs
        // before validation.
        Point pos = new Point(hexView.getWidth() / 2, hexView.getHeight() / 2);
        hexView.showMarker(pos);

        callback.fragment.hexTable.clearMarker();

        // On empty input an error is set and the dialog stays open.
        if (TextUtils.isEmpty(valueField.getText())) {
            valueField.setError(callback.fragment.getString(R.string.cant_be_empty));
        }
        else if (TextUtils.isEmpty(sizeField.getText())) {
            sizeField.setError(callback.fragment.getString(R.string.cant_be_empty));
        }
        else {
            byte[] val = AppUtils.hexToBytes(valueField.getText().toString());
            callback.fragment.hexTable.setMode(8);
            // parseInt throws NumberFormatException for text that is not a decimal int, and it is
            // not caught here.
            callback.fragment.hexTable.setFillDataSize(Integer.parseInt(sizeField.getText().toString()));
            // Only the first byte is used; an empty result from hexToBytes fills with 0.
            callback.fragment.hexTable.setFillValue(val.length > 0 ? val[0] : 0);
            callback.fragment.hexTable.invalidate();

            Toast.makeText(callback.fragment.getActivity(), R.string.put_marker, Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }
}
