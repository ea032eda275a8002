package tuba.tools;

import android.support.v4.widget.DrawerLayout;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import tuba.tools.files.ProgressTask;
import tuba.tools.edit.ProviderManager;
import tuba.tools.edit.UndoableFile;

/** Task used to load a table file and display it on the activity's screen. */
final class LoadTableTask extends ProgressTask {

  /** The linked activity. */
  final HexTableActivity tableActivity;

  /** The error encountered during loading. */
  private Throwable error;

  /**
   * Creates a new load table task for the given activity.
   *
   * @param activity - the owning activity
   */
  public LoadTableTask(final HexTableActivity activity) {
    super(activity, activity.getString(StringIds.loadingFile), false);
    this.tableActivity = activity;
  }

  /**
   * Load the table at the file name provided.
   *
   * @param params - the table file name.
   * @return the table UndoableFile, if received; null otherwise
   */
  private UndoableFile loadTable(final String... params) {
    UndoableFile input = null;

    // Any Throwable is kept for onPostExecute, which reports its message once a null result comes
    // back.
    try {
      input = ProviderManager.getInstance().getProvider(params[0]);
    } catch (final Throwable throwable) {
      error = throwable;
    }
    return input;
  }

  @Override
  protected final Object doInBackground(final Object[] parameters) {
    // The cast needs execute to have been given a String[]; an Object[] holding strings throws
    // ClassCastException.
    return loadTable((String[]) parameters);
  }

  @Override
  protected final void onPostExecute(final Object output) {
    final UndoableFile result = (UndoableFile) output;
    String errorMessage;
    if (result != null) {
      final String path = result.getPath();
      final ArrayAdapter<String> arrayAdapter =
          (ArrayAdapter<String>) tableActivity.fileList.getAdapter();
      // Paths already listed are not added again, so reopening a file keeps the file list free of
      // duplicates.
      if (arrayAdapter.getPosition(path) < 0) {
        arrayAdapter.add(path);
      }
      tableActivity.showFragment(path);
      tableActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      tableActivity.getSupportActionBar().setHomeButtonEnabled(true);
      tableActivity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
      // Rebuilds the options menu so it reflects that a file is now open.
      tableActivity.supportInvalidateOptionsMenu();
    } else {
      errorMessage = tableActivity.getString(StringIds.loadFailed) + ":\n" + error.getMessage();
      Toast.makeText(tableActivity, errorMessage, Toast.LENGTH_LONG).show();
    }
    super.onPostExecute(result);
  }
}
