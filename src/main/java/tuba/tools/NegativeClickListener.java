package tuba.tools;

import android.content.DialogInterface;

/**
 * Callback for negative button being tapped.
 * 
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {
   final FileNameDialog dialog;

   /**
    * Initializes a listener.
    * 
    * @param dialog
    *            dialog to base from.
    */
   NegativeClickListener(final FileNameDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final DialogInterface d, final int which) {
      // Without a listener the dialog simply closes; with one, closing is left to that listener.
      if (dialog.negativeListener != null) {
         dialog.negativeListener.onClick(d, which);
      } else {
         d.dismiss();
      }
   }
}
