package tuba.tools;

import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tuba.tools.files.EditorException;
import tuba.tools.files.ProgressTask;
import tuba.tools.edit.ProviderManager;
import tuba.tools.edit.UndoableFile;

/** Task used to save the current file's edits to a diff file. */
final class SaveDiffTask extends ProgressTask {

  /** The activity that started this task. */
  final HexTableActivity tableActivity;

  /**
   * Expects two strings: the open table's file name, then the file the edits are saved to.
   */
  public SaveDiffTask(final HexTableActivity activity) {
    super(activity, activity.getString(StringIds.saving), false);
    this.tableActivity = activity;
  }

  /**
   * Save the edits of the current table to a diff file.
   *
   * @param parameters - the table file name and the file name to save the edits to.
   * @return a result map containing the target file name, or an error message
   */
  private Map saveDiff(final String... parameters) {
    final String fileName = parameters[0];
    final String targetTable = parameters[1];
    UndoableFile table = null;
    // A failed lookup is only logged; table stays null and is reported as no open file.
    try {
      table = ProviderManager.getInstance().getProvider(fileName);
    } catch (final Exception e) {
      e.printStackTrace();
    }
    final Map m = new HashMap();
    if (table != null) {
      // Unlike the load task, an EditorException here is not logged, only put into the result as
      // "error".
      try {
        table.saveEdits(new File(targetTable));
        m.put("file_name", targetTable);
      } catch (final EditorException e) {
        m.put("error", e.getMessage());
      }
    } else {
      m.put("error", tableActivity.getString(StringIds.noOpenFile));
    }
    return m;
  }

  @Override
  protected final Object doInBackground(final Object[] parameters) {
    return saveDiff((String[]) parameters);
  }

  @Override
  protected final void onPostExecute(final Object output) {
    final Map result = (Map) output;
    super.onPostExecute(result);
    // The map holds exactly one of the two keys, so a missing "error" means the save succeeded.
    if (result.containsKey("error")) {
      Toast.makeText(
              activity,
              activity.getString(StringIds.operationFailed) + " : " + result.get("error"),
              Toast.LENGTH_LONG)
          .show();
    } else {
      Toast.makeText(
              activity,
              activity.getString(StringIds.saved) + " : " + result.get("file_name"),
              Toast.LENGTH_LONG)
          .show();
    }
  }
}
