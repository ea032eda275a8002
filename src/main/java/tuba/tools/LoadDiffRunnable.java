package tuba.tools;

/** Runnable that loads the edits in the given file into the file named by the action bar title. */
final class LoadDiffRunnable implements Runnable {

  /** The activity the runnable calls on when executed. */
  final HexTableActivity activity;

  /** The name of the file to import. */
  final String text;

  /**
   * Creates a new runnable.
   *
   * @param activity - the activity the runnable will execute on.
   * @param text - the diff file name.
   */
  LoadDiffRunnable(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    // The action bar title is taken as the open table's file name; it must be set, or toString
    // fails.
    final String fileName = activity.getSupportActionBar().getTitle().toString();
    // Order matters: LoadDiffTask reads the table name first and the diff file second.
    new LoadDiffTask(activity).execute(new String[] {fileName, text});
  }
}
