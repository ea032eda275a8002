package tuba.tools;

/** Runnable that imports the given file into the file named by the action bar title. */
final class TitledExecuteRunnable implements Runnable {

  /** The activity the runnable calls on when executed. */
  final HexTableActivity activity;

  /** The name of the file to import. */
  final String text;

  /**
   * Creates a new runnable.
   *
   * @param activity - the activity the runnable will execute on.
   * @param text - the file name to import.
   */
  TitledExecuteRunnable(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    // The action bar title is taken as the open table's file name; it must be set, or toString
    // fails.
    final String fileName = activity.getSupportActionBar().getTitle().toString();
    // Order matters: ImportFileTask reads the table name first and the file to import second.
    new ImportFileTask(activity).execute(new String[] {fileName, text});
  }
}
