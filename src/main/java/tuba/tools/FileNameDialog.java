package tuba.tools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

/**
 * Class for requesting name input from the user.
 * 
 */
public final class FileNameDialog extends DialogFragment {
   /** Listener for the OK button. */
   DialogInterface.OnClickListener positiveListener;

   /** Listener for the cancel button. */
   DialogInterface.OnClickListener negativeListener;

   /** Listener for the button inside the dialog's view. */
   DialogInterface.OnClickListener neutralListener;

   /** File name to prefill. */
   String fileName;

   /**
    * Returns the current file name.
    * 
    * @return current file name.
    */
   public final String getFileName() {
      // Reads the live text field, not fileName. Gives null while no dialog exists.
      return getDialog() != null ? ((EditText) getDialog().findViewById(
            ViewIds.FILE_NAME_EDIT)).getText()
            .toString() : null;
   }

   /**
    * @param positiveListener
    *           the positiveListener to set.
    */
   public final void setPositiveListener(
         final DialogInterface.OnClickListener positiveListener) {
      this.positiveListener = positiveListener;
   }

   /**
    * Sets the neutral listener.
    * 
    * @param neutralListener
    *           the neutralListener to set.
    */
   public final void setNeutralListener(
         final DialogInterface.OnClickListener neutralListener) {
      this.neutralListener = neutralListener;
   }

   @Override
   public final void onCreate(final Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      if (getArguments() != null) {
         fileName = getArguments().getString("SelectFileDialog.file_name");
      }
      // Retained across configuration changes because the listeners are set as fields from outside
      // and are not part of the arguments.
      setRetainInstance(true);
   }

   @Override
   public final Dialog onCreateDialog(final Bundle state) {
      final View v = LayoutInflater.from(getActivity()).inflate(
            LayoutIds.DIALOG_FILE_NAME, null);
      // The button inside the view calls neutralListener through NeutralClickListener. The OK
      // button calls positiveListener through PositiveClickListener.
      v.findViewById(ViewIds.FILE_NAME_BUTTON).setOnClickListener(
            new NeutralClickListener(this));

      ((EditText) v.findViewById(ViewIds.FILE_NAME_EDIT)).setText(fileName);

      // Cancel only dismisses unless negativeListener is set, and this class has no setter for it.
      return new AlertDialog.Builder(getActivity())
            .setTitle(StringIds.FILE_NAME_DIALOG_TITLE).setView(v)
            .setPositiveButton(android.R.string.ok,
                  new PositiveClickListener(this))
            .setNegativeButton(android.R.string.cancel,
                  new NegativeClickListener(this)).create();
   }
}
