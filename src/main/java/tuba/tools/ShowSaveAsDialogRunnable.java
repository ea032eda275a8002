package tuba.tools;

/** Runnable that shows the open file dialog for the given text. */
final class ShowSaveAsDialogRunnable implements Runnable {

  /** The activity the runnable calls on when executed. */
  final HexTableActivity activity;

  /** The text the runnable is executed with. */
  final String text;

  /**
   * Creates a new runnable.
   *
   * @param activity - the activity to dispatch actions on.
   * @param text - the input to perform on.
   */
  ShowSaveAsDialogRunnable(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  @Override
  public final void run() {
    // text goes to showSaveAsDialog unchanged; the runnable only defers the call until it is
    // run.
    activity.showSaveAsDialog(text);
  }
}
