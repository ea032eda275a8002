/*
 * Radio-group listener that sets ByteEditDialog's shared static width to 1, 2 or 4 for the checked
 * button and then has the dialog redraw. An unknown id keeps the width but still redraws.
 */
package tuba.tools.ui;

import android.widget.RadioGroup;

import tuba.tools.ViewIds;

final class ByteLengthListener implements RadioGroup.OnCheckedChangeListener {
	final ByteEditDialog dialog;

	ByteLengthListener(final ByteEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, int checkedId) {
		if (checkedId == ViewIds.edit_length_1) {
			ByteEditDialog.byteLength = 1;
		}
		else if (checkedId == ViewIds.edit_length_2) {
			ByteEditDialog.byteLength = 2;
		}
		else if (checkedId == ViewIds.edit_length_4) {
			ByteEditDialog.byteLength = 4;
		}
		dialog.refreshView();
	}
}
