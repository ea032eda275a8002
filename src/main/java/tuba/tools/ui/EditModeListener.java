/*
 * Radio-group listener that sets the shared static edit mode (1 hex, 2 decimal, 3 text) for the
 * checked button, then makes ByteEditDialog rebuild the field.
 */
package tuba.tools.ui;

import android.widget.RadioGroup;

import tuba.tools.ViewIds;

final class EditModeListener implements RadioGroup.OnCheckedChangeListener {
	final ByteEditDialog dialog;

	EditModeListener(final ByteEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, int checkedId) {
		if (checkedId == ViewIds.edit_mode_hex) {
			ByteEditDialog.editMode = 1;
		}
		else if (checkedId == ViewIds.edit_mode_decimal) {
			ByteEditDialog.editMode = 2;
		}
		else if (checkedId == ViewIds.edit_mode_ascii) {
			ByteEditDialog.editMode = 3;
		}
		dialog.refreshView();
	}
}
