package tuba.tools.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows the keyboard for the edit field. Does nothing once the fragment is detached and
 * getActivity() is null.
 */
final class ShowInputKeyboardTask implements Runnable {
	final InputFocusListener focusListener;

	ShowInputKeyboardTask(final InputFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	@Override
	public final void run() {
		if (focusListener.dialog.getActivity() == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) focusListener.dialog
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focusListener.input, InputMethodManager.SHOW_IMPLICIT);
	}
}
