package tuba.tools;

import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tuba.tools.files.EditorException;
import tuba.tools.files.ProgressTask;
import tuba.tools.edit.ProviderManager;
import tuba.tools.edit.UndoableFile;

/** Task used to fill/overwrite the current editor's table. */
final class LoadDiffTask extends ProgressTask {

  /** The activity whose table the edits are loaded into. */
  final HexTableActivity tableActivity;

  /**
   * Expects two strings: the open table's file name, then the file whose edits are loaded into it.
   */
  public LoadDiffTask(final HexTableActivity activity) {
    super(activity, activity.getString(StringIds.importing), false);
    this.tableActivity = activity;
  }

  /**
   * Load the edits in the file given by its name into the table.
   *
   * @param parameters - the table file name and the name of the file to import
   * @return a result map containing the loaded file name, or an error message
   */
  private Map loadDiff(final String... parameters) {
    final String fileName = parameters[0];
    final String targetTable = parameters[1];
    // The map holds exactly one of "file_name" or "error"; onPostExecute branches on which is
    // present.
    final Map m = new HashMap();
    UndoableFile table = null;
    // A failed lookup is only logged; table stays null and is reported as no open file.
    try {
      table = ProviderManager.getInstance().getProvider(fileName);
    } catch (final Exception e) {
      e.printStackTrace();
    }
    if (table != null) {
      try {
        table.loadEdits(new File(targetTable));
        m.put("file_name", targetTable);
      } catch (final EditorException e) {
        e.printStackTrace();
        m.put("error", e.getMessage());
      }
    } else {
      m.put("error", tableActivity.getString(StringIds.noOpenFile));
    }
    return m;
  }

  @Override
  protected final Object doInBackground(final Object[] parameters) {
    return loadDiff((String[]) parameters);
  }

  @Override
  protected final void onPostExecute(final Object output) {
    final Map result = (Map) output;
    super.onPostExecute(result);
    if (result.containsKey("error")) {
      Toast.makeText(
              activity,
              activity.getString(StringIds.operationFailed) + " : " + result.get("error"),
              Toast.LENGTH_LONG)
          .show();
    } else {
      // Redraws the hex view so the loaded edits become visible.
      tableActivity.getCurrentFragment().getHexTable().invalidate();
      Toast.makeText(
              activity,
              activity.getString(StringIds.importDone) + " : " + result.get("file_name"),
              Toast.LENGTH_LONG)
          .show();
    }
  }
}
