package tuba.tools;

/** Runnable that opens the given file in the activity. */
final class OpenFileRunnable implements Runnable {

  /** The activity the runnable calls on when executed. */
  final HexTableActivity activity;

  /** The text the runnable is executed with. */
  final String text;

  /**
   * Creates a new runnable.
   *
   * @param activity - the activity to open the file on.
   * @param text - the text the file will be opened with.
   */
  OpenFileRunnable(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  /**
   * Hands text to openFile as is; the runnable holds no state beyond the activity and the text.
   */
  @Override
  public final void run() {
    activity.openFile(text);
  }
}
