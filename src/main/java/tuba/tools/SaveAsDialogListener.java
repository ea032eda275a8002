package tuba.tools;

import android.content.DialogInterface;

/** Listener that saves the current file under the name given by the dialog. */
final class SaveAsDialogListener implements DialogInterface.OnClickListener {

  /** The activity this listener was created for/by. */
  final HexTableActivity activity;

  /** The dialog providing the file name. */
  final FileNameDialog item;

  /**
   * Creates a new listener.
   *
   * @param activity - the activity to listen for.
   * @param item - the dialog providing the file name.
   */
  SaveAsDialogListener(final HexTableActivity activity, final FileNameDialog item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // A single name makes SaveFileTask save in place if it equals the current path, otherwise
    // write a copy and open it.
    new SaveFileTask(activity).execute(new String[] {item.getFileName()});
    dialogInterface.dismiss();
  }
}
