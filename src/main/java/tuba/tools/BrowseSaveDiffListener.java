package tuba.tools;

import android.content.DialogInterface;

/** Listener that starts the file browser in mode 3 with the given text. */
final class BrowseSaveDiffListener implements DialogInterface.OnClickListener {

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
  BrowseSaveDiffListener(final HexTableActivity activity, final String text) {
    this.activity = activity;
    this.text = text;
  }

  /**
   * Differs from BrowseSaveAsListener only in the mode number; the dialog is dismissed
   * after the browser has been started.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    activity.startFileBrowser(3, text);
    dialog.dismiss();
  }
}
