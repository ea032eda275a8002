package tuba.tools;

import android.content.DialogInterface;

/** Listener that starts the file browser in mode 4 with the given text. */
final class BrowseSaveAsListener implements DialogInterface.OnClickListener {

  /** The activity the listener calls on when clicked. */
  final HexTableActivity activity;

  /** The text the listener is executed with. */
  final String text;

  /**
   * Creates a new listener.
   *
   * @param activity - the activity to start file browse.
   * @param text - the input to perform on.
   */
  BrowseSaveAsListener(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  /**
   * Same as BrowseSaveDiffListener but with mode 4; text is passed through unchanged and the
   * dialog closes after the browser starts.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.startFileBrowser(4, text);
    dialog.dismiss();
  }
}
