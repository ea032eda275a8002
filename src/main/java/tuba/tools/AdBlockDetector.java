package tuba.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;

import com.google.ads.AdListener;
import com.google.ads.ErrorCode;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Determines if an ad blocker is being used.
 * 
 */
public final class AdBlockDetector implements AdListener {
   /** Current activity. */
   Activity activity;
   /** Ad block dialog. */
   AlertDialog dialog;
   /** Whether the ad block dialog should be shown. */
   AtomicBoolean pending = new AtomicBoolean(false);
   /** Task for determining connectivity. */
   AsyncTask pendingTask;
   /** Number of consecutive failures to receive an ad. */
   private AtomicInteger failureCount = new AtomicInteger();

   @Override
   public final void onReceiveAd() {
      // Reset the failure counter.
      failureCount.set(0);
   }

   /**
    * Sets the activity.
    * 
    * @param activity
    *           current activity.
    */
   public final void setActivity(final Activity activity) {
      this.activity = activity;
      // A dialog requested while no activity was set is shown as soon as one arrives, unless one
      // is already showing.
      if (pending.get()) {
         if (dialog == null || !dialog.isShowing()) {
            showAdBlockDialog();
         }
      }
      // Clearing the activity dismisses a showing dialog so it does not outlive its window.
      if (activity == null && dialog != null) {
         if (dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
         }
      }
   }

   @Override
   public final void onFailedToReceiveAd(final ErrorCode error) {
      if (error.equals(ErrorCode.NETWORK_ERROR)) {
         // Only one connectivity check is started: once pendingTask is set, further network errors
         // are not counted.
         if (pendingTask == null) {
            final int count = failureCount.incrementAndGet();

            // Three network errors in a row, with no reset between them, start the check. For
            // example, error, error, reset, error leaves the count at 1.
            if (count >= 3) {
               pendingTask = new ConnectivityCheckTask(this).execute(new Void[0]);
            }
         }
      }
   }

   /**
    * Called when a connectivity check has ended: a later run of network errors may start another.
    */
   final void onCheckFinished() {
      pendingTask = null;
      failureCount.set(0);
   }

   /**
    * Shows the ad block dialog on the current activity.
    */
   public final void showAdBlockDialog() {
      // With no activity nothing is shown. The dialog cannot be cancelled and closes only through
      // its OK button.
      if (activity != null) {
         dialog = new AlertDialog.Builder(activity)
               .setMessage(activity.getString(R.string.adblock_detected))
               .setCancelable(false)
               .setNegativeButton(
                     activity.getString(android.R.string.ok),
                     new FinishClickListener(this))
               .setTitle(activity.getString(android.R.string.dialog_alert_title))
               .show();
      }
   }
}
