/*
 * Shows and edits a value of 1, 2 or 4 bytes at an offset in an UndoableFile, found through
 * ProviderManager by the provider name from the fragment arguments. The value can be shown as hex,
 * decimal or text, in big- or little-endian order. Mode, width and order live in static fields
 * shared by every instance. The radio-group listeners change those fields and call refreshView,
 * which reads the bytes again and resets the field. saveValue parses the field and writes it back.
 * The save and step buttons call saveValue first and only go on when it returns true.
 */
package tuba.tools.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;

import tuba.tools.LayoutIds;
import tuba.tools.StringIds;
import tuba.tools.ViewIds;
import tuba.tools.files.HexUtils;
import tuba.tools.edit.ProviderManager;
import tuba.tools.edit.UndoableFile;

public class ByteEditDialog extends DialogFragment {
	public final static String TAG = ByteEditDialog.class.getSimpleName();
	/**
	 * Argument keys: the provider name and the long file offset, both read in onCreate.
	 */
	public final static String providerKey = TAG + ".provider";
	public final static String indexKey = TAG + ".index";

	// Saved state
	// 1 = hex, 2 = unsigned decimal, 3 = text
	static int editMode = 1;
	/**
	 * Static, so the last chosen width (1, 2 or 4, set by ByteLengthListener) carries over to the
	 * next dialog.
	 */
	static int byteLength = 1;
	// 0 = big endian, 1 = little endian
	static int byteOrder = 0;

	private String provider;
	/**
	 * Package-visible because StepClickListener moves it by byteLength.
	 */
	long index;

	/**
	 * The text refreshView last put into the field; saveValue compares the field with it so that
	 * an untouched value is not written.
	 */
	private String currentText;
	private DialogInterface.OnDismissListener dismissListener;

	final void refreshView() {
		UndoableFile hp = null;
		try {
			// A failed lookup is swallowed; with hp null the method changes nothing.
			hp = ProviderManager.getInstance().getProvider(provider);
		}
		catch (final Exception ex) {
			hp = null;
		}
		if (hp != null) {
			View v = getView();
			EditText et = (EditText) v.findViewById(ViewIds.edit_value);
			ImageView prevButton = (ImageView) v.findViewById(ViewIds.edit_previous);
			ImageView nextButton = (ImageView) v.findViewById(ViewIds.edit_next);
			TextView indexView = (TextView) v.findViewById(ViewIds.edit_index);

			indexView.setText(getString(StringIds.index) + " : " + HexUtils.toPaddedHex(index));
			// When readBytes returns null, byteLength zero bytes are inserted at index before the
			// value is read.
			byte[] bts = hp.readBytes(index, byteLength);
			if (bts == null) {
				hp.insertBytes(index, new byte[byteLength]);
			}
			// readBytes stops at the edge of an edit, so the value is read byte by byte.
			bts = new byte[(int) Math.min(byteLength, hp.getLength() - index)];
			for (int i = 0; i < bts.length; i++) {
				bts[i] = hp.getByte(index + i);
			}
			// Little-endian file bytes 34 12 become 12 34, so the hex field shows "1234".
			if (byteOrder == 1) {
				HexUtils.reverseBytes(bts);
			}

			// Now, according to the editMode, we need to depict the value of the byte(s)
			// under the cursor, in a form that it can be edited easily.
			switch (editMode) {
				// Two hex digits per byte, so a 4-byte value allows 8 characters.
				case 1: {
					et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
							| InputType.TYPE_CLASS_TEXT);
					et.setKeyListener(new HexKeyListener());
					et.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter((byteLength * 2))
					});
					currentText = HexUtils.toHex(bts);
					break;
				}

				// Three characters per byte, so a 2-byte value allows 6 digits.
				case 2: {
					et.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter((byteLength * 3))
					});
					et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
							| InputType.TYPE_CLASS_NUMBER);
					currentText = String.valueOf(HexUtils.toLong(bts));
					break;
				}

				// One character per byte; a value whose bytes are all zero shows as an empty
				// field, not as NUL characters.
				case 3: {
					et.setFilters(new InputFilter[] {
						new InputFilter.LengthFilter((byteLength))
					});
					et.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
							| InputType.TYPE_CLASS_TEXT);
					et.setKeyListener(new TextKeyListener(TextKeyListener.Capitalize.NONE, false));
					boolean nonNull = false;
					for (byte aB : bts) {
						nonNull = (aB != 0) ? true : nonNull;
					}
					if (nonNull) {
						currentText = new String(bts);
					}
					else {
						currentText = "";
					}
					break;
				}

				default: {
					throw new IllegalStateException("Unknown edit mode : " + editMode);
				}
			}

			et.setText(currentText);
			// The whole text is selected, so typing replaces it.
			et.setSelection(0, currentText.length());

			// Previous is disabled when a step back would go below zero: index 1 with width 2
			// gives -1.
			if (((index - byteLength) < 0) || (index == 0)) {
				prevButton.setEnabled(false);
			}
			else {
				prevButton.setEnabled(true);
			}
			// Next is disabled when the next value would start at or past the end: length 8, index
			// 4, width 4 gives 8 >= 8.
			if (((index + byteLength)) >= hp.getLength()) {
				nextButton.setEnabled(false);
			}
			else {
				nextButton.setEnabled(true);
			}
		}
	}

	/**
	 * Returns true when the text is unchanged or the bytes were written. Returns false when the
	 * provider is missing or the input is rejected, in which case the error is set on the field.
	 */
	final boolean saveValue() {
		boolean result = false;
		UndoableFile hp = null;
		try {
			hp = ProviderManager.getInstance().getProvider(provider);
		}
		catch (final Exception ex) {
			hp = null;
		}
		if (hp != null) {
			View v = getView();
			EditText et = (EditText) v.findViewById(ViewIds.edit_value);
			String str = et.getText().toString();

			// If nothing was changed
			if (str.equals(currentText)) {
				// Nothing is written, so stepping over values without typing leaves the file as it
				// is.
				result = true;
			}

			else {
				// Prepare bytes according to mode
				byte[] bts;
				switch (editMode) {
					case 1: {
						bts = HexUtils.fromHex(str);
						break;
					}
					case 2: {
						long number;
						try {
							// Empty or non-numeric text, or text too large for a long, sets the
							// error and returns false.
							number = Long.parseLong(str);
						}
						catch (final NumberFormatException e) {
							// An empty field leaves the dialog open with an error, as a too long
							// value does.
							et.setError(getString(StringIds.invalid_value));
							return result;
						}
						byte[] longBytes = HexUtils.toBytes(number);
						// Leading zero bytes from HexUtils.toBytes are dropped so the width check
						// below sees only the significant bytes. A zero value leaves an empty
						// array, which is then padded.
						int zeroCount = 0;
						for (byte longByte : longBytes) {
							if (longByte != 0) {
								break;
							}
							zeroCount++;
						}
						bts = new byte[longBytes.length - zeroCount];
						System.arraycopy(longBytes, zeroCount, bts, 0, longBytes.length
								- zeroCount);
						break;
					}
					case 3: {
						try {
							// UTF-8 can give several bytes per character, so "é" is 2 bytes and is
							// rejected at width 1.
							bts = str.getBytes("UTF8");
						}
						catch (final UnsupportedEncodingException e) {
							e.printStackTrace();
							return result;
						}
						break;
					}
					default:
						throw new IllegalStateException("Unknown edit mode : " + editMode);
				}

				// Shorter values are widened by HexUtils.padBytes. Longer ones keep the dialog
				// open with an error.
				if (bts.length < byteLength) {
					bts = HexUtils.padBytes(bts, byteLength);
				}
				else if (bts.length > byteLength) {
					et.setError("Wrong byte length : " + bts.length + ", need : "
							+ byteLength);
					return result;
				}

				// Undoes the display reversal, so the bytes go back in file order.
				if (byteOrder == 1) {
					HexUtils.reverseBytes(bts);
				}

				hp.overwriteBytes(index, bts);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Called from onDismiss after the keyboard has been hidden.
	 */
	public final void setOnDismissListener(final DialogInterface.OnDismissListener l) {
		dismissListener = l;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getDialog().setTitle(StringIds.edit_byte_title);
		View v = getView();
		EditText et = (EditText) v.findViewById(ViewIds.edit_value);
		// When the field gains focus, InputFocusListener asks for the keyboard.
		et.setOnFocusChangeListener(new InputFocusListener(this, et));
		et.requestFocus();

		// The radio buttons are set from the static state before the group listeners are attached,
		// so these setChecked calls do not trigger refreshView.
		switch (byteOrder) {
			case 0:
				((RadioButton) v.findViewById(ViewIds.edit_big_endian))
						.setChecked(true);
				break;
			case 1:
				((RadioButton) v.findViewById(ViewIds.edit_little_endian))
						.setChecked(true);
				break;
		}

		switch (editMode) {
			case 1:
				((RadioButton) v.findViewById(ViewIds.edit_mode_hex)).setChecked(
						true);
				break;
			case 2:
				((RadioButton) v.findViewById(ViewIds.edit_mode_decimal)).setChecked(
						true);
				break;
			case 3:
				((RadioButton) v.findViewById(ViewIds.edit_mode_ascii)).setChecked(
						true);
				break;
		}

		// A width other than 1, 2 or 4 leaves every length button unchecked.
		switch (byteLength) {
			case 1:
				((RadioButton) v.findViewById(ViewIds.edit_length_1)).setChecked(true);
				break;
			case 2:
				((RadioButton) v.findViewById(ViewIds.edit_length_2)).setChecked(true);
				break;
			case 4:
				((RadioButton) v.findViewById(ViewIds.edit_length_4)).setChecked(true);
				break;
		}

		((RadioGroup) v.findViewById(ViewIds.edit_mode_group))
				.setOnCheckedChangeListener(new EditModeListener(this));
		((RadioGroup) v.findViewById(ViewIds.edit_length_group))
				.setOnCheckedChangeListener(new ByteLengthListener(this));
		((RadioGroup) v.findViewById(ViewIds.edit_order_group))
				.setOnCheckedChangeListener(new ByteOrderListener(this));

		// One listener serves both buttons and tells them apart by view id.
		StepClickListener stepper = new StepClickListener(this);
		v.findViewById(ViewIds.edit_previous).setOnClickListener(stepper);
		v.findViewById(ViewIds.edit_next).setOnClickListener(stepper);

		View.OnClickListener cl = new SaveAndDismissListener(this);
		v.findViewById(ViewIds.edit_save).setOnClickListener(cl);

		v.findViewById(ViewIds.edit_details_toggle).setOnClickListener(
				new ToggleDetailsListener(this, v));

		// Runs last, once the views and listeners are in place, to fill the field for the current
		// index.
		refreshView();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Retrieve data
		provider = getArguments().getString(providerKey);
		index = getArguments().getLong(indexKey);

		setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
		// The retained instance keeps provider, index and currentText across configuration
		// changes.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(
			final LayoutInflater inflater,
			@SuppressWarnings("unused") final ViewGroup container,
			@SuppressWarnings("unused") final Bundle savedInstanceState) {
		View view = inflater.inflate(LayoutIds.byte_edit_dialog, null);
		return view;
	}

	@Override
	public void onDestroyView() {
		// Clearing the dialog's dismiss listener keeps DialogFragment.onDismiss from running when
		// a retained dialog is torn down on a configuration change.
		if ((getDialog() != null) && getRetainInstance()) {
			getDialog().setOnDismissListener(null);
		}
		super.onDestroyView();
	}

	/**
	 * Hides the keyboard, then notifies the listener set through setOnDismissListener.
	 */
	@Override
	public void onDismiss(final DialogInterface dialog) {
		super.onDismiss(dialog);
		EditText input = (EditText) getView().findViewById(ViewIds.edit_value);
		InputMethodManager im = (InputMethodManager) getActivity().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow(input.getWindowToken(), 0);

		if (dismissListener != null) {
			dismissListener.onDismiss(dialog);
		}
	}
}
