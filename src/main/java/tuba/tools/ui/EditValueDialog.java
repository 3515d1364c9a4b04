/*
 * Dialog for viewing and overwriting one value of 1, 2 or 4 bytes at an offset in a named block
 * store. refreshView reads the bytes, applies the byte order and shows them as hex, decimal or
 * text; save parses the field back into bytes and writes them. The format, width and byte order
 * are static fields that the small listener classes change before calling refreshView, so they
 * carry over to the next dialog. The step buttons call save before moving the offset, so an
 * unparseable edit keeps the dialog in place.
 */
package tuba.tools.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.io.UnsupportedEncodingException;

import tuba.tools.common.AppUtils;
import tuba.tools.diff.BlockStore;
import tuba.tools.diff.ProviderManager;
import tuba.tools.hexfull.R;

public class EditValueDialog extends DialogFragment {

    public static final String TAG = EditValueDialog.class.getSimpleName();
    /**
     * Argument keys; onCreate reads the provider name and the starting offset from them.
     */
    public static final String providerKey = TAG + ".provider";
    public static final String indexKey = TAG + ".index";
    // 1 = hex, 2 = decimal, 3 = ASCII
    static int editMode = 1;
    /**
     * Width in bytes of the edited value; the listeners only set 1, 2 or 4, matching the cases in
     * onActivityCreated.
     */
    static int unitSize = 1;
    // 0 = big endian, 1 = little endian
    static int endianMode = 0;
    /**
     * Position of the value in the store; ByteStepListener moves it by unitSize.
     */
    long offset;
    private DialogInterface.OnDismissListener dismissListener;
    private String providerName;
    /**
     * Text last shown by refreshView; save compares the field against it to skip writing when
     * nothing was typed.
     */
    private String currentText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        providerName = getArguments().getString(providerKey);
        offset = getArguments().getLong(indexKey);
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
        // The retained instance keeps an offset moved by stepping, instead of resetting it from
        // the arguments after a configuration change.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        // The dismiss listener is detached from a retained dialog before its view goes, so tearing
        // down the view on a configuration change does not run onDismiss and its callbacks.
        if (getDialog() != null && getRetainInstance())
            getDialog().setOnDismissListener(null);
        super.onDestroyView();
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the soft keyboard for the edit field before passing the dismissal on to any
        // listener set through setDismissListener.
        EditText editText = (EditText) getView().findViewById(R.id.edit_edit);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.hex_edit_dialog, null);
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().setTitle(R.string.value_to_edit);

        final View view = getView();
        final EditText editText = (EditText) view.findViewById(R.id.edit_edit);

        // The focus listener is set before requestFocus so that it sees this first focus change.
        editText.setOnFocusChangeListener(new EditFocusListener(this, editText));
        editText.requestFocus();

        // Buttons are checked from the static state before the group listeners are attached, so
        // these setChecked calls do not trigger refreshView.
        switch (endianMode) {
            case 0:
                ((RadioButton) view.findViewById(R.id.button_be)).setChecked(true);
                break;
            case 1:
                ((RadioButton) view.findViewById(R.id.button_le)).setChecked(true);
                break;
        }

        switch (editMode) {
            case 1:
                ((RadioButton) view.findViewById(R.id.button_hex)).setChecked(true);
                break;
            case 2:
                ((RadioButton) view.findViewById(R.id.button_dec)).setChecked(true);
                break;
            case 3:
                ((RadioButton) view.findViewById(R.id.button_ascii)).setChecked(true);
                break;
        }

        switch (unitSize) {
            case 1:
                ((RadioButton) view.findViewById(R.id.button_byte)).setChecked(true);
                break;
            case 2:
                ((RadioButton) view.findViewById(R.id.button_short)).setChecked(true);
                break;
            case 4:
                ((RadioButton) view.findViewById(R.id.button_int)).setChecked(true);
                break;
        }

        ((RadioGroup) view.findViewById(R.id.edit_mode_selector)).setOnCheckedChangeListener(
                new EditModeListener(this));

        ((RadioGroup) view.findViewById(R.id.capacity_mode_selector)).setOnCheckedChangeListener(
                new CapacityModeListener(this));

        ((RadioGroup) view.findViewById(R.id.endian_mode_selector)).setOnCheckedChangeListener(
                new EndianListener(this));

        // One listener serves both step buttons and tells them apart by view id.
        ByteStepListener byteStepListener = new ByteStepListener(this);
        view.findViewById(R.id.backByteButton).setOnClickListener(byteStepListener);
        view.findViewById(R.id.forwardByteButton).setOnClickListener(byteStepListener);

        View.OnClickListener saveListener = new SaveButtonListener(this);
        view.findViewById(R.id.save_button).setOnClickListener(saveListener);
        view.findViewById(R.id.wrap_button).setOnClickListener(new OptionsToggleListener(this, view));

        // Fills the field for the starting offset once every control is wired.
        refreshView();
    }

    final void refreshView() {
        // Any error from the provider lookup is swallowed and leaves provider null, in which case
        // nothing is redrawn.
        BlockStore provider = null;
        try {
            provider = ProviderManager.getInstance().getProvider(providerName);
        } catch (Exception e) {}
        if (provider != null) {
            View view = getView();
            EditText editText = (EditText) view.findViewById(R.id.edit_edit);
            ImageView back = (ImageView) view.findViewById(R.id.backByteButton);
            ImageView forward = (ImageView) view.findViewById(R.id.forwardByteButton);
            EditText address = (EditText) view.findViewById(R.id.address_text_view);
            address.setText(AppUtils.formatHex(offset, 4));
            byte[] buff = provider.read(offset, unitSize);

            if (buff == null) {
                // No data at this offset yet: write zeros and read them back.
                provider.insert(offset, new byte[unitSize]);
                buff = provider.read(offset, unitSize);
            }

            // Little-endian mode reverses the bytes in place before display, e.g. stored 0x12 0x34
            // is shown as the value 0x3412.
            if (endianMode == 1)
                AppUtils.reverse(buff);

            switch (editMode) {
                case 1:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    editText.setKeyListener(new HexKeyListener());
                    // Hex needs two digits per byte, so a 4-byte unit allows 8 characters.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(unitSize * 2)});
                    currentText = AppUtils.bytesToHex(buff);
                    break;
                case 2:
                    // Decimal allows three digits per byte, e.g. 6 for a 2-byte unit.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(unitSize * 3)});
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    currentText = String.valueOf(AppUtils.toNumber(buff));
                    break;
                case 3:
                    // Text mode allows one character per byte.
                    editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(unitSize)});
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                    editText.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
                    // A value made only of zero bytes shows as an empty field; any non-zero byte
                    // shows the whole buffer decoded with the platform default charset.
                    currentText = "";
                    for (byte data : buff)
                        if (data != 0) {
                            currentText = new String(buff);
                            break;
                        }
                    break;
                default:
                    throw new IllegalStateException("Unknown edit mode : " + editMode);
            }
            editText.setText(this.currentText);
            // Selects the whole value so typing replaces it.
            editText.setSelection(0, this.currentText.length());

            // Back is enabled only when a full unit fits before the offset, e.g. offset 1 with a
            // 2-byte unit gives -1 and stays disabled.
            if (offset - unitSize >= 0 && offset != 0) {
                back.setEnabled(true);
            } else {
                back.setEnabled(false);
            }
            // Forward is disabled when the next unit would start at or past the end, e.g. size 10,
            // offset 8, unit 2 gives 10 and disables it.
            if (offset + unitSize >= provider.size())
                forward.setEnabled(false);
            else forward.setEnabled(true);
        }
    }

    /**
     * Returns true when the field matches the shown text or the parsed bytes were written; returns
     * false when no provider is found, parsing fails or the value is wider than unitSize, setting
     * an error on the field for a bad number or width.
     */
    final boolean save() {
        BlockStore provider = null;
        boolean saved = false;
        try {
            provider = ProviderManager.getInstance().getProvider(providerName);
        } catch (Exception e) {}
        if (provider != null) {
            EditText editText = (EditText) getView().findViewById(R.id.edit_edit);
            String text = editText.getText().toString();
            if (text.equals(currentText)) {
                Log.d(TAG, "Nothing to save");
                saved = true;
            } else {
                byte[] bytes = null;
                switch (editMode) {
                    case 1:
                        bytes = AppUtils.hexToBytes(text);
                        break;
                    case 2:
                        // Empty text is rejected with an error on the field, and nothing is written.
                        long val;
                        try {
                            val = Long.parseLong(text);
                        } catch (NumberFormatException e) {
                            editText.setError(getString(R.string.cant_be_empty));
                            return saved;
                        }
                        // Leading zero bytes of the array from AppUtils.longToBytes are dropped
                        // before the width check; if every byte is zero the result is empty and
                        // the padding below fills it.
                        byte[] tmp = AppUtils.longToBytes(val);
                        int i = 0;
                        for (; i < tmp.length; i++)
                            if (tmp[i] != 0)
                                break;
                        bytes = new byte[tmp.length - i];
                        System.arraycopy(tmp, i, bytes, 0, tmp.length - i);
                        break;
                    case 3:
                        try {
                            // Text is encoded as UTF-8, so a character outside ASCII counts as
                            // more than one byte in the width check below.
                            bytes = text.getBytes("UTF8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                            return saved;
                        }
                        break;
                    default:
                        throw new IllegalStateException("Unknown edit mode : " + editMode);
                }
                // Shorter input is padded to unitSize through AppUtils.pad; longer input is
                // refused, e.g. the text é encodes to 2 bytes and fails for a 1-byte unit.
                if (bytes.length < unitSize)
                    bytes = AppUtils.pad(bytes, unitSize, false);
                else if (bytes.length > unitSize) {
                    editText.setError("Wrong byte length : " + bytes.length + ", need : " + unitSize);
                    return saved;
                }

                // Reversed for little-endian mode, mirroring refreshView, so a value read and
                // written back unchanged keeps its stored byte order.
                if (endianMode == 1)
                    AppUtils.reverse(bytes);

                provider.write(offset, bytes);

                saved = true;
            }

        }

        return saved;
    }
}
