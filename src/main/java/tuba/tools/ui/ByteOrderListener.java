/*
 * Radio-group listener that sets the shared static byte order, 0 for big and 1 for little endian,
 * then makes ByteEditDialog read and show the value again.
 */
package tuba.tools.ui;

import android.widget.RadioGroup;

import tuba.tools.ViewIds;

final class ByteOrderListener implements RadioGroup.OnCheckedChangeListener {
	final ByteEditDialog dialog;

	ByteOrderListener(final ByteEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onCheckedChanged(final RadioGroup group, int checkedId) {
		if (checkedId == ViewIds.edit_big_endian) {
			ByteEditDialog.byteOrder = 0;
		}
		else if (checkedId == ViewIds.edit_little_endian) {
			ByteEditDialog.byteOrder = 1;
		}
		dialog.refreshView();
	}
}
