package tuba.tools;

import com.google.android.vending.licensing.LicenseCheckerCallback;

/** Simple callback used for license checking. */
final class LicenseCheckCallback implements LicenseCheckerCallback {

  /** The activity the license check is for. */
  final HexActivity activity;

  /**
   * Create a new license callback.
   *
   * @param activity - the relevant activity.
   */
  LicenseCheckCallback(final HexActivity activity) {
    this.activity = activity;
  }

  /**
   * Shows the state matching the given reason code, unless the activity is finishing.
   *
   * @param status - the reason code of the check.
   */
  @Override
  public final void dontAllow(final int status) {
    // Skipped while the activity is finishing, so no dialog is raised on a closing window.
    if (!activity.isFinishing()) {
      // Status 291 is the only one mapped to result 4; every other status maps to 0. Neither
      // carries an error code, hence -1.
      if (status == 291) {
        HexActivity.postResult(activity, 4, -1);
      } else {
        HexActivity.postResult(activity, 0, -1);
      }
    }
  }

  /**
   * Shows the retry state with the given error code, unless the activity is finishing.
   *
   * @param reason - the reason the check failed.
   */
  @Override
  public final void applicationError(final int reason) {
    if (!activity.isFinishing()) {
      HexActivity.postResult(activity, 1, reason);
    }
  }
}
