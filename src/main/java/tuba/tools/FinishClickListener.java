package tuba.tools;

import android.content.DialogInterface;

/** Listener that closes the activity when the dialog is accepted. */
final class FinishClickListener implements DialogInterface.OnClickListener {

  /** The linked Ad-Block detector. */
  final AdBlockDetector owner;

  /**
   * Creates a new listener.
   *
   * @param owner - the linked Ad-Block Detector
   */
  FinishClickListener(final AdBlockDetector owner) {
    this.owner = owner;
  }

  /**
   * Finishes the activity whichever button was pressed; activity must be non-null by the time the
   * dialog is clicked.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    owner.activity.finish();
  }
}
