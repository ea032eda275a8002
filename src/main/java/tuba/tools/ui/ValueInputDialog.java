/*
 * Dialog with one field, format radio buttons (binary hex, text, decimal), a checkbox, and OK and
 * Cancel buttons. Choosing another format turns the current text into bytes using the old format,
 * then writes those bytes out in the new one. allowedModes hides the buttons whose bit is clear.
 * ConfirmListener turns the final text into bytes and hands them to the ByteDataCallback.
 * savedText, checkedFlag and format are kept between builds, and subclasses can persist them.
 */
package tuba.tools.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.math.BigInteger;

import tuba.tools.LayoutIds;
import tuba.tools.ViewIds;
import tuba.tools.files.HexUtils;

/**
 * This dialog lets the user enter byte data as hex, text or decimal.
 */
public class ValueInputDialog extends SherlockDialogFragment implements
		View.OnClickListener {
	public static final String className = ValueInputDialog.class.getName();

	/**
	 * Put back into the field when the dialog is built; set by ConfirmListener and onDismiss.
	 */
	protected String savedText = null;
	protected boolean checkedFlag = false;
	/**
	 * Names the format the field's text is in now; onClick converts from it before changing it.
	 */
	protected DataFormat format = DataFormat.BINARY;
	/**
	 * Package-visible for ConfirmListener, EditFocusListener and ShowSoftInputTask.
	 */
	EditText inputField;
	ByteDataCallback listener;
	// Bit flags: 1 = binary, 2 = text, 4 = decimal
	private int allowedModes;
	private int titleId = -1;

	public ValueInputDialog() {
		// 7 = 1|2|4 shows all three formats.
		this(7, -1);
	}

	public ValueInputDialog(int modeFlags, int titleStringId) {
		this.allowedModes = modeFlags;
		this.titleId = titleStringId;
	}

	/**
	 * The decimal value's own bytes: toByteArray's sign byte is dropped, so 255 gives FF, 256
	 * gives 01 00 and 0 gives 00.
	 */
	static byte[] decimalBytes(final String src) {
		byte[] signed = new BigInteger(src, 10).toByteArray();
		// toByteArray adds a leading 00 when the top bit is set (128 gives 00 80, which becomes
		// 80). A single 00 is kept, and negative input keeps its sign byte. Non-digit text throws
		// NumberFormatException.
		int sign = signed.length > 1 && signed[0] == 0 ? 1 : 0;
		byte[] bytes = new byte[signed.length - sign];
		System.arraycopy(signed, sign, bytes, 0, bytes.length);
		return bytes;
	}

	/**
	 * This will convert string data from one format to another.
	 */
	private static String convert(final String src, final DataFormat sourceFormat,
			final DataFormat targetFormat) {
		byte[] bytes = null;
		String result = null;
		switch (sourceFormat) {
		case BINARY:
			bytes = HexUtils.fromHex(src);
			break;
		case DECIMAL:
			bytes = decimalBytes(src);
			break;
		case ASCII:
			bytes = src.getBytes();
			break;

		}

		switch (targetFormat) {
		case BINARY:
			result = HexUtils.toHex(bytes);
			break;
		case DECIMAL:
			// Signum 1 reads the bytes as an unsigned magnitude, so FF becomes 255 and not -1,
			// matching decimalBytes.
			BigInteger value = new BigInteger(1, bytes);
			result = value.toString(10);
			break;
		case ASCII:
			// Uses the platform default charset, like the ASCII case above.
			result = new String(bytes);
			break;
		}

		return result;
	}

	/**
	 * Set the callback interface.
	 */
	public final void setListener(final ByteDataCallback listener) {
		this.listener = listener;
	}

	/**
	 * Callback for onClick events.
	 */
	@Override
	public void onClick(final View v) {
		int id = v.getId();
		if (id == ViewIds.input_binary) {
			this.inputField.setKeyListener(new HexKeyListener());
			// Then convert the input if any
			if (this.inputField.getText().length() > 0) {
				this.inputField.setText(convert(
						this.inputField.getText().toString(), format, DataFormat.BINARY));
			}

			// And set the flag to represent our state
			this.format = DataFormat.BINARY;
		}
		else if (id == ViewIds.input_ascii) {
			this.inputField
					.setKeyListener(new TextKeyListener(
							TextKeyListener.Capitalize.NONE, false));

			// Then convert the input if any
			if (this.inputField.getText().length() > 0) {
				this.inputField.setText(convert(
						this.inputField.getText().toString(), format, DataFormat.ASCII));
			}

			// And set the flag to represent our state
			this.format = DataFormat.ASCII;
		}
		else if (id == ViewIds.input_decimal) {
			// Decimal limits input through the input type rather than a key listener.
			this.inputField.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
			if (this.inputField.getText().length() > 0) {
				this.inputField.setText(convert(
						this.inputField.getText().toString(), format, DataFormat.DECIMAL));
			}

			// And set the flag to represent our state
			this.format = DataFormat.DECIMAL;
		}

	}

	@Override
	public Dialog onCreateDialog(final Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View view = inflater.inflate(LayoutIds.value_input_dialog, null, false);

		// Setup the input field
		this.inputField = (EditText) view.findViewById(ViewIds.input_value);
		// Default listener; the onClick call below replaces it for the saved format.
		this.inputField.setKeyListener(new HexKeyListener());
		// The restored text goes through onClick below, so it is converted once from format to
		// itself through bytes.
		if (savedText != null) {
			this.inputField.setText(savedText);
		}
		this.inputField.setOnFocusChangeListener(new EditFocusListener(this));
		this.inputField.requestFocus();

		CheckBox onlySelected = (CheckBox) view
				.findViewById(ViewIds.input_only_selected);
		onlySelected.setChecked(checkedFlag);

		RadioButton binaryButton = (RadioButton) view.findViewById(ViewIds.input_binary);
		RadioButton textButton = (RadioButton) view.findViewById(ViewIds.input_ascii);
		RadioButton decimalButton = (RadioButton) view.findViewById(ViewIds.input_decimal);
		// Each clear bit hides a button: 5 (binary and decimal) hides the text button.
		if ((allowedModes & 1) == 0) {
			binaryButton.setVisibility(View.GONE);
		}
		if ((allowedModes & 2) == 0) {
			textButton.setVisibility(View.GONE);
		}
		if ((allowedModes & 4) == 0) {
			decimalButton.setVisibility(View.GONE);
		}
		// onClick is called directly because the button listeners are attached only afterwards.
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
			textButton.setChecked(true);
			onClick(textButton);
			break;
		}

		binaryButton.setOnClickListener(this);
		textButton.setOnClickListener(this);
		decimalButton.setOnClickListener(this);

		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setView(view)
				.setPositiveButton(android.R.string.ok, new ConfirmListener(this))
				.setNegativeButton(android.R.string.cancel, new DismissListener(this))
				.setTitle(this.titleId).create();

		return dialog;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);

		// Kept so this instance shows the entry again. SearchDialog copies it into its static
		// Bundle.
		savedText = this.inputField.getText().toString().trim();
	}

}
