package tuba.tools;

import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/** Task used to perform a connectivity check at startup. */
final class ConnectivityCheckTask extends AsyncTask<Void, Void, Void> {

  /** The Ad Block detector that owns this task. */
  final AdBlockDetector owner;

  /**
   * Creates a new task.
   *
   * @param owner - the linked Ad Block Detector.
   */
  ConnectivityCheckTask(final AdBlockDetector owner) {
    this.owner = owner;
  }

  /**
   * Check the network connection by connecting to the address in the "connectivity_check_url"
   * setting, google.com by default.
   *
   * @param voids - unused nullable
   * @return null
   */
  private Void checkConnection(final Void... voids) {
    URLConnection urlConnection;
    // Any IOException, such as no network, leaves pending unchanged and shows no dialog.
    try {
      // Reading a single line is enough to prove the host answered; the content is never looked
      // at.
      final String address = PreferenceManager.getDefaultSharedPreferences(
              HexEditorApplication.getAppContext())
          .getString("connectivity_check_url", "http://www.google.com/");
      urlConnection = new URL(address).openConnection();
      try (BufferedReader reader = new BufferedReader(
          new InputStreamReader(urlConnection.getInputStream()))) {
        reader.readLine();
      }
      owner.pending.set(true);
      // pending is set before this check, so it is recorded even when no dialog can be posted.
      if (owner.activity != null) {
        // The dialog must be built on the UI thread, not on this background thread.
        owner.activity.runOnUiThread(new DialogCheckRunnable(this));
      }
    } catch (final IOException ignored) {
    }
    return null;
  }

  @Override
  protected final Void doInBackground(final Void... voids) {
    return checkConnection();
  }

  /**
   * Runs on the UI thread after every check, whether the host was reached or not.
   */
  @Override
  protected final void onPostExecute(final Void result) {
    owner.onCheckFinished();
    super.onPostExecute(result);
  }
}
