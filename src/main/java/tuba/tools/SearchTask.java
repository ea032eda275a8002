/*
 * Searches the current fragment for a byte pattern in the background. On a match it toasts the hex
 * offset and scrolls the table to it; otherwise it toasts that nothing was found.
 */
package tuba.tools;

import android.content.DialogInterface;
import android.widget.Toast;

import tuba.tools.files.ProgressTask;
import tuba.tools.edit.EmptyBlock;
import tuba.tools.ui.HexTable;

/**
 * Task that looks for a byte sequence in the current file.
 */
final class SearchTask extends ProgressTask {
   final HexTableActivity hexTableActivity;
   /** Whether the search goes backward. */
   private boolean backward;

   /**
    * Initializes this task.
    * 
    * @param activity
    *           activity to notify when finished.
    */
   public SearchTask(final HexTableActivity activity,
         final boolean backward) {
      super(activity);
      hexTableActivity = activity;
      this.backward = backward;
   }

   @Override
   protected final Object doInBackground(final Object[] params) {
      // The first array in the params is the pattern; selectRange runs off the main thread in the
      // chosen direction.
      final byte[][] args = (byte[][]) params;
      return hexTableActivity.getCurrentFragment()
            .selectRange(args[0], backward);
   }

   @Override
   public final void onDismiss(final DialogInterface dialog) {
      super.onDismiss(dialog);
      // Closing the progress dialog flushes the table's data.
      hexTableActivity.getCurrentFragment().getHexTable().flushData();
   }

   @Override
   protected final void onPostExecute(final Object result) {
      final EmptyBlock selectedRange = (EmptyBlock) result;
      super.onPostExecute(selectedRange);
      if (selectedRange != null) {
         // The start position is shown in hex, so offset 4096 reads "#1000".
         Toast.makeText(
               activity,
               activity.getString(StringIds.RESULT_FOUND)
                     + " : (#"
                     + Long.toHexString(selectedRange.getStartPosition()) + ")",
               Toast.LENGTH_SHORT).show();
         // Scroll to selection.
         final HexTable table = hexTableActivity.getCurrentFragment().getHexTable();
         // Scrolling is posted to the table so it runs on the table's UI queue.
         table.post(new TableScrollRunnable(this, table, selectedRange));
      } else {
         Toast.makeText(activity, StringIds.NOT_FOUND,
               Toast.LENGTH_SHORT).show();
      }
   }
}
