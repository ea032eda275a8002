/*
 * Previous/next handler for ByteEditDialog. It saves the shown value first, and only if that
 * succeeds moves the index by the current width and redraws. For example, index 8 at width 4 goes
 * to 12 on next.
 */
package tuba.tools.ui;

import android.view.View;

import tuba.tools.ViewIds;

final class StepClickListener implements View.OnClickListener {
	final ByteEditDialog dialog;

	StepClickListener(final ByteEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.saveValue()) {
			int id = v.getId();
			if (id == ViewIds.edit_previous) {
				dialog.index -= ByteEditDialog.byteLength;
			}
			else if (id == ViewIds.edit_next) {
				dialog.index += ByteEditDialog.byteLength;
			}
			dialog.refreshView();
		}
	}
}
