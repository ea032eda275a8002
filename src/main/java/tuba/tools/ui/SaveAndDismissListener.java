/*
 * Save-button handler: dismisses ByteEditDialog only when saveValue returns true; otherwise the
 * dialog stays open.
 */
package tuba.tools.ui;

import android.view.View;

final class SaveAndDismissListener implements View.OnClickListener {
	final ByteEditDialog dialog;

	SaveAndDismissListener(final ByteEditDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		if (dialog.saveValue()) {
			dialog.dismiss();
		}
	}
}
