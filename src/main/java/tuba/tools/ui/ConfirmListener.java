/*
 * OK-button handler of ValueInputDialog. It trims the field and refuses an empty entry with a
 * toast. Otherwise it keeps the text as savedText, turns it into bytes according to the checked
 * format button, and stores the checkbox state in checkedFlag. It then passes the bytes and that
 * flag to the dialog's ByteDataCallback, if one is set.
 */
package tuba.tools.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import tuba.tools.StringIds;
import tuba.tools.ViewIds;
import tuba.tools.files.HexUtils;

final class ConfirmListener implements DialogInterface.OnClickListener {
	final ValueInputDialog dialog;

	ConfirmListener(final ValueInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(final DialogInterface dialog, int which) {
		// Grab the text from the input field.
		String value = this.dialog.inputField.getText().toString().trim();
		if (value.length() == 0) {
			Toast.makeText(this.dialog.getActivity(), StringIds.empty_value, Toast.LENGTH_SHORT)
					.show();
		}
		else {
			// Stored before conversion, so a reopened dialog shows this entry.
			this.dialog.savedText = value;
			RadioGroup radioGroup = (RadioGroup) this.dialog
					.getDialog().findViewById(ViewIds.input_format_group);
			int radioButtonId = radioGroup.getCheckedRadioButtonId();
			byte[] data;
			if (radioButtonId == ViewIds.input_binary) {
				data = HexUtils.fromHex(value);
			}
			else if (radioButtonId == ViewIds.input_ascii) {
				// Uses the platform default charset.
				data = value.getBytes();
			}
			else if (radioButtonId == ViewIds.input_decimal) {
				// Input that is not a whole number is refused with a toast, like an empty one.
				try {
					data = ValueInputDialog.decimalBytes(value);
				}
				catch (NumberFormatException e) {
					// The entry is cleared, as a reopened dialog could not convert it.
					this.dialog.inputField.setText("");
					Toast.makeText(this.dialog.getActivity(), StringIds.invalid_value, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			else {
				// Reached when no format button is checked.
				throw new IllegalStateException("No handle for radiogroup");
			}

			CheckBox cb = (CheckBox) this.dialog.getDialog().findViewById(ViewIds.input_only_selected);
			this.dialog.checkedFlag = cb.isChecked();

			// Without a listener the flags are still stored but the bytes go nowhere.
			if (this.dialog.listener != null) {
				this.dialog.listener.onData(data, this.dialog.checkedFlag);
			}
		}
	}
}
