package tuba.tools;

import android.view.View;

/**
 * Passes clicks on the button inside the dialog's view to its neutral
 * listener.
 * 
 */
final class NeutralClickListener implements View.OnClickListener {
   final FileNameDialog dialog;

   /**
    * Initializes a listener.
    * 
    * @param dialog
    *           dialog to base from.
    */
   NeutralClickListener(final FileNameDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(final View v) {
      if (dialog.neutralListener != null) {
         // Passes which as 0, which is none of the DialogInterface button constants. getDialog may
         // return null.
         dialog.neutralListener.onClick(dialog.getDialog(), 0);
      }
   }
}
