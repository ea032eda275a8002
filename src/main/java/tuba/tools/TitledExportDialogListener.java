package tuba.tools;

import android.content.DialogInterface;

/** Listener paired to an export action. */
final class TitledExportDialogListener implements DialogInterface.OnClickListener {

  /** The activity this listener was created for/by. */
  final HexTableActivity activity;

  /** The dialog providing the file name. */
  final FileNameDialog item;

  /**
   * Creates a new titled export listener.
   *
   * @param activity - the activity to listen to.
   * @param item - the dialog providing the file name.
   */
  TitledExportDialogListener(final HexTableActivity activity, final FileNameDialog item) {
    this.activity = activity;
    this.item = item;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    // The action bar title names the table to export from; it must be set, or toString fails.
    final String fileName = activity.getSupportActionBar().getTitle().toString();
    // ExportFileTask expects the table name first and the target file second.
    new ExportFileTask(activity).execute(new String[] {fileName, item.getFileName()});
    dialogInterface.dismiss();
  }
}
