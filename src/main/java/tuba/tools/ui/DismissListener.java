/*
 * Cancel-button handler of ValueInputDialog; it dismisses the DialogInterface passed to the click,
 * which shadows the stored fragment.
 */
package tuba.tools.ui;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
	final ValueInputDialog dialog;

	DismissListener(final ValueInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
