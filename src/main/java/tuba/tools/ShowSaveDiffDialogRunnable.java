package tuba.tools;

/** Runnable that shows the save file dialog for the given text. */
final class ShowSaveDiffDialogRunnable implements Runnable {

  /** The activity the runnable calls on when executed. */
  final HexTableActivity activity;

  /** The text the runnable is executed with. */
  final String text;

  /**
   * Creates a new runnable.
   *
   * @param activity - the activity the runnable will execute on.
   * @param text - the input to perform on.
   */
  ShowSaveDiffDialogRunnable(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    // text goes to showSaveDiffDialog unchanged; the runnable only defers the call until it is
    // run.
    activity.showSaveDiffDialog(text);
  }
}
