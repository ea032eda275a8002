/*
 * Focus listener for ValueInputDialog's field. On every focus change, gained or lost, it posts a
 * ShowSoftInputTask to the field.
 */
package tuba.tools.ui;

import android.view.View;

final class EditFocusListener implements View.OnFocusChangeListener {
	final ValueInputDialog dialog;

	EditFocusListener(final ValueInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		dialog.inputField.post(new ShowSoftInputTask(this));
	}
}
