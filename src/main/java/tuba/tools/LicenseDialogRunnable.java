package tuba.tools;

import android.app.AlertDialog;

/** Runnable used for displaying the relevant licensing dialog in the activity. */
final class LicenseDialogRunnable implements Runnable {

  /** The target activity. */
  final HexActivity activity;

  /** The error code appended to the retry message. */
  final int code;

  /**
   * Create a new runnable.
   *
   * @param activity - the activity to display the dialog on.
   * @param code - the error code to display
   */
  LicenseDialogRunnable(final HexActivity activity, final int code) {
    this.activity = activity;
    this.code = code;
  }

  @Override
  public final void run() {
    // Only request codes 0 and 1 show a dialog; any other value leaves the screen unchanged.
    switch (activity.pendingRequestCode) {
      case 0:
        // Non-cancelable, so Back cannot dismiss it and OK, which finishes the activity, is the
        // only way out.
        activity.dialog =
            new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, new NotLicensedOkListener(this))
                .setMessage(activity.getString(R.string.not_licensed))
                .setTitle(activity.getString(R.string.error))
                .setCancelable(false)
                .create();
        activity.dialog.show();
        break;
      case 1:
        // The code is appended right after the message text, so any separator has to be part of
        // the string resource.
        activity.dialog =
            new AlertDialog.Builder(activity)
                .setPositiveButton(android.R.string.ok, new RetryLicenseListener(this))
                .setNegativeButton(android.R.string.cancel, new CannotCheckCancelListener(this))
                .setMessage(activity.getString(R.string.cannot_check_license) + code)
                .setCancelable(false)
                .create();
        activity.dialog.show();
        break;
    }
  }
}
