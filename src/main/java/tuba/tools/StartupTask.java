package tuba.tools;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.widget.TextView;

import java.io.IOException;

import tuba.codec.EnvironmentCheck;
import tuba.tools.shell.RootHelper;

/**
 * Startup task.
 * 
 */
final class StartupTask extends AsyncTask {
   /** Error message to display if the startup task failed. */
   String errorMessage;
   /** Splash screen currently running this task. */
   final Splash splash;

   /**
    * Initializes a startup task for a splash screen.
    * 
    * @param ss
    *           splash screen currently running this task.
    */
   StartupTask(final Splash ss) {
      super();
      splash = ss;
   }

   /**
    * Runs startup tasks.
    * 
    * @return whether the startup process completed successfully.
    */
   private Boolean runStartup() {
      // Fails when the environment is unsupported or the terminal cannot start. errorMessage is
      // set in both cases, from the exception in the second.
      Boolean result = true;
      final SharedPreferences prefs = PreferenceManager
            .getDefaultSharedPreferences(splash);
      try {
         boolean rootAccess = false;
         // Each step's text is published to the splash status line before that step runs.
         publishProgress(new String[] {splash.getString(StringIds.CHECKING_ENVIRONMENT)});
         if (!EnvironmentCheck.isSupported(splash)) {
            errorMessage = splash.getString(StringIds.ENVIRONMENT_NOT_SUPPORTED);
            result = false;
         } else {
            publishProgress(new String[] {splash.getString(StringIds.INSTALLING_BUSYBOX)});
            // Install busybox.
            RootHelper.installBusybox(splash);
            publishProgress(new String[] {splash.getString(StringIds.STARTING_TERMINAL)});
            rootAccess = prefs.getBoolean("root_access", false);
            try {
               RootHelper.getInstance().startTerminal(
                     rootAccess);
            } catch (final IOException e) {
               // A failed start with root is retried once without root, and the preference is
               // reset to false. commit writes synchronously, which is acceptable on this
               // background thread. A failure without root, or of the retry, ends startup.
               if (rootAccess) {
                  // Try again, without root if it failed once.
                  RootHelper.getInstance().startTerminal(false);
                  // Just reset to false.
                  prefs.edit()
                        .putBoolean(
                              "root_access",
                              false)
                        .commit();
               } else {
                  // Rethrown to the outer catch, which logs it and returns false.
                  throw e;
               }
            }
         }
      } catch (final IOException e) {
         e.printStackTrace();
         errorMessage = e.getMessage();
         result = false;
      }
      return result;
   }

   @Override
   protected final Object doInBackground(final Object[] params) {
      return runStartup();
   }

   @Override
   protected final void onPostExecute(final Object result) {
      // On success the target activity opens and the splash finishes, so back does not return to
      // it.
      if ((Boolean) result) {
         splash.startActivity(new Intent(splash, splash.getTargetActivity()));
         splash.finish();
      } else {
         // The dialog cannot be cancelled, so ExitClickListener behind OK is the only way out.
         final AlertDialog ad = new AlertDialog.Builder(splash)
               .setPositiveButton(android.R.string.ok, new ExitClickListener(
                     this)).setMessage(errorMessage).setCancelable(false)
               .create();
         ad.show();
      }
   }

   @Override
   protected final void onProgressUpdate(final Object[] msg) {
      final String[] params = (String[]) msg;
      final TextView tv = (TextView) splash.findViewById(ViewIds.SPLASH_STATUS);
      // If the status view is missing, the update is dropped.
      if (tv != null) {
         tv.setText(params[0]);
      }
   }
}
