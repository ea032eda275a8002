/*
 * Runnable posted by EditFocusListener. It asks the InputMethodManager to show the keyboard for
 * ValueInputDialog's field with SHOW_IMPLICIT.
 */
package tuba.tools.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

final class ShowSoftInputTask implements Runnable {
	final EditFocusListener focusListener;

	ShowSoftInputTask(final EditFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	@Override
	public final void run() {
		InputMethodManager imm = (InputMethodManager) focusListener.dialog
				.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(focusListener.dialog.inputField, InputMethodManager.SHOW_IMPLICIT);
	}
}
