package tuba.tools;

import android.content.DialogInterface;

/** Basic listener used for exiting the activity. */
final class NotLicensedOkListener implements DialogInterface.OnClickListener {

  /** The linked dialog displayer. */
  final LicenseDialogRunnable owner;

  /**
   * Create a new not-licensed-ok listener.
   *
   * @param owner - the linked dialog displayer
   */
  NotLicensedOkListener(final LicenseDialogRunnable owner) {
    this.owner = owner;
  }

  /**
   * Finishes the activity; this is the only button of the non-cancelable not-licensed dialog.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    owner.activity.finish();
  }
}
