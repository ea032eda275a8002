package tuba.tools;

import android.content.DialogInterface;

/** Listener used for retrying a license check. */
final class RetryLicenseListener implements DialogInterface.OnClickListener {

  /** The linked dialog creator. */
  final LicenseDialogRunnable owner;

  /**
   * Creates a new listener.
   *
   * @param owner - the linked dialog creator.
   */
  RetryLicenseListener(final LicenseDialogRunnable owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    // Runs the check again with the activity's same callback; the AlertDialog button closes the
    // dialog itself.
    owner.activity.licenseChecker.checkAccess(owner.activity.licenseCallback);
  }
}
