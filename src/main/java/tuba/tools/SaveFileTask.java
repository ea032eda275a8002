package tuba.tools;

import android.widget.Toast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import tuba.tools.files.EditorException;
import tuba.tools.files.ProgressTask;
import tuba.tools.edit.UndoableFile;

/** Task used to save the current file, optionally under a new name. */
final class SaveFileTask extends ProgressTask {

  /** The activity that started this task. */
  final HexTableActivity tableActivity;

  /** The table being processed. */
  UndoableFile table;

  public SaveFileTask(final HexTableActivity activity) {
    super(activity, activity.getString(StringIds.saving), true);
    this.tableActivity = activity;
    // The file is captured now, so switching files while the task runs does not change what gets
    // saved.
    table = activity.getCurrentFile();
  }

  /**
   * Saves the current file, or writes it to the given file name.
   *
   * @param parameters - the optional file name to write the table to.
   * @return a result map containing the file name, or an error message
   */
  private Map saveFile(final String... parameters) {
    String targetTable = null;
    // Only a single parameter counts as a target; none, or more than one, saves the file in place.
    if (parameters.length == 1) {
      targetTable = parameters[0];
    }
    // The listener is set before writing so progress from applyEdits or exportTo reaches
    // publishProgress.
    table.setProgressListener(new ProgressForwarder(this));
    final Map m = new HashMap();
    try {
      // A target equal to the current path is treated as an in-place save rather than an export.
      if (targetTable == null || targetTable.equals(table.getPath())) {
        table.applyEdits();
      } else {
        table.exportTo(new File(targetTable));
      }
      // file_name is stored even when null, so the key is present after every in-place save.
      m.put("file_name", targetTable);
    } catch (final EditorException e) {
      e.printStackTrace();
      m.put("error", e.getMessage());
    }
    return m;
  }

  /**
   * Publishes a progress value on behalf of the progress forwarder.
   *
   * @param progress - the progress to publish.
   */
  void reportProgress(final int progress) {
    // publishProgress is protected in AsyncTask, so the forwarder goes through this method.
    publishProgress(new Integer[] {progress});
  }

  @Override
  protected final Object doInBackground(final Object[] parameters) {
    return saveFile((String[]) parameters);
  }

  /**
   * After a cancel, AsyncTask calls this instead of onPostExecute, so no saved or failed toast
   * follows.
   */
  @Override
  protected final void onCancelled() {
    super.onCancelled();
    if (table != null) {
      table.requestStop();
      Toast.makeText(tableActivity, tableActivity.getString(StringIds.saveCancelled), Toast.LENGTH_LONG)
          .show();
    }
  }

  @Override
  protected final void onPostExecute(final Object output) {
    final Map result = (Map) output;
    super.onPostExecute(result);
    String fileName;
    if (result.containsKey("error")) {
      Toast.makeText(
              tableActivity,
              tableActivity.getString(StringIds.saveFailed) + ":\n" + result.get("error"),
              Toast.LENGTH_SHORT)
          .show();
    } else if (result.containsKey("file_name")) {
      fileName = (String) result.get("file_name");
      if (fileName != null) {
        Toast.makeText(
                tableActivity,
                tableActivity.getString(StringIds.saved) + ":\n" + fileName,
                Toast.LENGTH_SHORT)
            .show();

        // Saving under another name switches the editor to the newly written file.
        if (!fileName.equals(tableActivity.getCurrentFile().getPath())) {
          tableActivity.openFile(fileName);
        }
      } else {
        Toast.makeText(
                tableActivity,
                tableActivity.getString(StringIds.saved),
                Toast.LENGTH_SHORT)
            .show();
      }
    } else {
      // Reached only if the map holds neither key; saveFile always writes one of them.
      throw new IllegalStateException("We got a problem here!");
    }
  }
}
