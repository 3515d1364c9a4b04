/*
 * Dialog whose input field takes a byte pattern typed as hex, decimal or text. Its arguments
 * choose which format buttons appear and the title; switching format converts the current text
 * through bytes into the new format before the format field changes. Text and format live in
 * fields that outlast the dialog, and onDismiss stores the trimmed text so a re-created dialog
 * shows it again. The OK and Cancel buttons go to FindConfirmListener and FindCancelListener.
 */
package tuba.tools.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import java.math.BigInteger;

import tuba.tools.common.AppUtils;
import tuba.tools.hexfull.R;

public class FindDialog extends DialogFragment implements View.OnClickListener {

    public static final String TAG = FindDialog.class.getName();
    EditText inputField;
    ByteSelectionListener listener;
    /**
     * Prefilled into the field when the dialog is built; set from onDismiss.
     */
    protected String searchText = null;
    protected boolean searchBackward = false;
    protected InputFormat format = InputFormat.BINARY;
    // Bit flags: 1 = binary, 2 = ASCII, 4 = decimal.
    private int inputTypes;
    /**
     * Stays -1 unless the arguments carry title_res.
     */
    private int titleRes = -1;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.find_dialog, null, false);

        // Missing arguments keep the current values; inputTypes starts at 0, which would hide
        // every format button.
        inputTypes = getArguments().getInt("input_type", inputTypes);
        titleRes = getArguments().getInt("title_res", titleRes);

        inputField = (EditText) view.findViewById(R.id.find_edit);
        // Hex keys at first; onClick swaps the key handling for the chosen format.
        inputField.setKeyListener(new HexKeyListener());
        if (searchText != null) inputField.setText(searchText);

        // The focus listener posts a keyboard request, so requesting focus right after brings up
        // the keyboard.
        inputField.setOnFocusChangeListener(new FindFocusListener(this));
        inputField.requestFocus();

        final CheckBox backwardCheck = (CheckBox) view.findViewById(R.id.search_backward_box);
        backwardCheck.setChecked(searchBackward);

        RadioButton binaryButton = (RadioButton) view.findViewById(R.id.find_binary_option);
        RadioButton asciiButton = (RadioButton) view.findViewById(R.id.find_ascii_option);
        RadioButton decimalButton = (RadioButton) view.findViewById(R.id.find_dec_option);

        if ((inputTypes & 1) == 0) {
            binaryButton.setVisibility(View.GONE);
        }

        if ((inputTypes & 2) == 0) {
            asciiButton.setVisibility(View.GONE);
        }

        if ((inputTypes & 4) == 0) {
            decimalButton.setVisibility(View.GONE);
        }

        // onClick is called directly for the stored format to set its key handling; its conversion
        // goes from that format to itself, and the button listeners are attached only afterwards.
        switch (format) {
            case BINARY:
                binaryButton.setChecked(true);
                onClick(binaryButton);
                break;
            case DECIMAL:
                decimalButton.setChecked(true);
                onClick(decimalButton);
                break;
            case ASCII:
                asciiButton.setChecked(true);
                onClick(asciiButton);
                break;
        }

        binaryButton.setOnClickListener(this);
        asciiButton.setOnClickListener(this);
        decimalButton.setOnClickListener(this);
        DialogInterface.OnClickListener okListener = new FindConfirmListener(this);
        DialogInterface.OnClickListener cancelListener = new FindCancelListener(this);
        return new AlertDialog.Builder(getActivity()).setView(view).setPositiveButton(android.R.string.ok, okListener)
                                                     .setNegativeButton(android.R.string.cancel, cancelListener)
                                                     .setTitle(titleRes).create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        searchText = inputField.getText().toString().trim();
    }

    /**
     * Decodes input into bytes with the from format, then encodes them with the to format. Decimal
     * output reads the bytes as an unsigned big-endian number through BigInteger(1, ...), so bytes
     * 0x01 0x00 become 256. Text uses the platform default charset both ways.
     */
    private String convert(String input, InputFormat from, InputFormat to) {
        byte[] bytes = null;
        String text = null;
        switch (from) {
            case BINARY:
                bytes = AppUtils.hexToBytes(input);
                break;
            case DECIMAL:
                bytes = AppUtils.decimalToBytes(input);
                break;
            case ASCII:
                bytes = input.getBytes();
                break;
        }

        switch (to) {
            case BINARY:
                text = AppUtils.bytesToHex(bytes);
                break;
            case DECIMAL:
                text = new BigInteger(1, bytes).toString(10);
                break;
            case ASCII:
                text = new String(bytes);
                break;
        }

        return text;
    }

    @Override
    public void onClick(View v) {
        // The text is converted from the old format before format is updated, since convert reads
        // it; an empty field is left as it is.
        int id = v.getId();
        if (id == R.id.find_binary_option) {
            inputField.setKeyListener(new HexKeyListener());
            if (inputField.getText().length() > 0)
                inputField.setText(convert(inputField.getText().toString(), format, InputFormat.BINARY));
            format = InputFormat.BINARY;
        } else if (id == R.id.find_ascii_option) {
            inputField.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
            if (inputField.getText().length() > 0)
                inputField.setText(convert(inputField.getText().toString(), format, InputFormat.ASCII));
            format = InputFormat.ASCII;
        } else if (id == R.id.find_dec_option) {
            // Decimal sets a number input type rather than a key listener.
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (inputField.getText().length() > 0)
                inputField.setText(convert(inputField.getText().toString(), format, InputFormat.DECIMAL));
            format = InputFormat.DECIMAL;
        }
    }

    /**
     * Sets the ByteSelectionListener kept in the listener field; this class only stores it.
     */
    public void setListener(ByteSelectionListener listener) {
        this.listener = listener;
    }
}
