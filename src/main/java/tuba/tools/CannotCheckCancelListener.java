package tuba.tools;

import android.content.DialogInterface;

/** Basic listener used for exiting the activity. */
final class CannotCheckCancelListener implements DialogInterface.OnClickListener {

  /** The linked dialog displayer. */
  final LicenseDialogRunnable owner;

  /**
   * Create a new cannot-check-cancel listener.
   *
   * @param owner - the linked dialog displayer
   */
  CannotCheckCancelListener(final LicenseDialogRunnable owner) {
    this.owner = owner;
  }

  /**
   * Cancel on the retry dialog gives up on the check and closes the activity.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    owner.activity.finish();
  }
}
