package tuba.tools;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockPreferenceActivity;

import java.io.IOException;

import tuba.tools.filebrowser.FileBrowserFragment;
import tuba.tools.shell.RootHelper;

/**
 * Asynchronous task for restarting the terminal with or without root.
 * 
 */
final class RootToggleTask extends AsyncTask {
   /** Preferences being configured. */
   final PreferencesActivity preferences;

   /** Enclosing Activity. */
   private SherlockPreferenceActivity activity;

   /** Desired root privileges. */
   private boolean enabled;

   /**
    * Disables the root preference and shows progress while the task runs.
    * 
    * @param activity
    *           activity to show progress bar on.
    * @param enabled
    *           desired root permissions
    */
   public RootToggleTask(final PreferencesActivity preferences,
         final SherlockPreferenceActivity activity, final boolean enabled) {
      super();
      this.preferences = preferences;
      this.activity = activity;
      this.enabled = enabled;
      // Runs on the caller's thread. The preference stays disabled until onPostExecute, so it
      // cannot be toggled again while the task runs.
      preferences.getPreferenceManager()
            .findPreference("root_access").setEnabled(false);
      activity.setSupportProgressBarIndeterminateVisibility(true);
   }

   /**
    * Starts the terminal with the desired root privileges.
    * 
    * @return the error that occurred, or null on success.
    */
   private IOException startRootTerminal() {
      IOException ex = null;
      // Every failure, including unchecked ones, becomes an IOException, so onPostExecute only has
      // to check for null.
      try {
         RootHelper.getInstance().startTerminal(enabled);
      } catch (final IOException e) {
         ex = e;
      } catch (final Throwable e) {
         ex = new IOException(e.getMessage());
      }
      return ex;
   }

   @Override
   protected final Object doInBackground(final Object[] params) {
      return startRootTerminal();
   }

   @Override
   protected final void onPostExecute(final Object result) {
      super.onPostExecute(result);
      preferences.getPreferenceManager()
            .findPreference("root_access").setEnabled(true);
      activity.setSupportProgressBarIndeterminateVisibility(false);
      // On failure the checkbox is unchecked. setChecked persists false, which is itself a
      // preference change that PreferencesActivity reacts to.
      if (result != null) {
         ((CheckBoxPreference) preferences.getPreferenceManager()
               .findPreference("root_access"))
               .setChecked(false);
         Toast.makeText(
               activity,
               activity.getString(StringIds.ROOT_ACCESS_FAILED) + " : "
                     + ((IOException) result).getMessage(), Toast.LENGTH_LONG)
               .show();
      } else {
         // Reset the file browser's path.
         FileBrowserFragment.resetPath();
      }
   }
}
