package tuba.tools;

import android.content.DialogInterface;

/** Listener that starts the file browser in mode 2 without text. */
final class BrowseLoadDiffListener implements DialogInterface.OnClickListener {

  /** The activity that owns this listener. */
  final HexTableActivity activity;

  /**
   * Creates a new clear dialog listener.
   *
   * @param activity - the activity that owns the dialog.
   */
  BrowseLoadDiffListener(final HexTableActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dialogInterface, final int which) {
    // Mode 2 takes no text, hence null; the dialog is not dismissed explicitly here.
    activity.startFileBrowser(2, null);
  }
}
