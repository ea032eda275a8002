package tuba.tools.ui;

import android.view.View;
import android.widget.EditText;

final class InputFocusListener implements View.OnFocusChangeListener {
	final ByteEditDialog dialog;
	final EditText input;

	InputFocusListener(final ByteEditDialog dialog, final EditText input) {
		this.dialog = dialog;
		this.input = input;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		// Posting defers the keyboard request until the focus change has been handled. Only a
		// field that gains focus asks for the keyboard.
		if (hasFocus) {
			input.post(new ShowInputKeyboardTask(this));
		}
	}
}
