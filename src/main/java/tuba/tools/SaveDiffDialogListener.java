package tuba.tools;

import android.content.DialogInterface;

/** Listener that saves the edits of the current file under the name given by the dialog. */
final class SaveDiffDialogListener implements DialogInterface.OnClickListener {

  /** The activity this listener was created for/by. */
  final HexTableActivity activity;

  /** The dialog providing the file name. */
  final FileNameDialog item;

  /**
   * Creates a new save diff listener.
   *
   * @param activity - the activity to listen to.
   * @param item - the dialog providing the file name.
   */
  SaveDiffDialogListener(final HexTableActivity activity, final FileNameDialog item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    // The action bar title names the table whose edits are saved; it must be set, or toString
    // fails.
    final String fileName = activity.getSupportActionBar().getTitle().toString();
    // SaveDiffTask expects the table name first and the target file second.
    new SaveDiffTask(activity).execute(new String[] {fileName, item.getFileName()});
    dialogInterface.dismiss();
  }
}
