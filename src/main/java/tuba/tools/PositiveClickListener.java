package tuba.tools;

import android.content.DialogInterface;

/**
 * Callback for the OK button being tapped.
 * 
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {
   final FileNameDialog dialog;

   /**
    * Initializes a listener.
    * 
    * @param dialog
    *            dialog to base from.
    */
   PositiveClickListener(final FileNameDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final DialogInterface d, final int which) {
      // Forwards OK to positiveListener. With none set, the AlertDialog's own button handling
      // still closes the dialog.
      if (dialog.positiveListener != null) {
         dialog.positiveListener.onClick(d, which);
      }
   }
}
