package tuba.tools;

import tuba.tools.edit.EmptyBlock;
import tuba.tools.ui.HexTable;

/**
 * Scrolls the hex view to the currently selected position.
 *
 */
final class TableScrollRunnable implements Runnable {
   final SearchTask owner;
   /** Hex View. */
   final HexTable table;
   /** Result to scroll towards. */
   final EmptyBlock result;

   /**
    * Initializes this task.
    * @param owner task that created this.
    * @param table hex view.
    * @param result result to scroll towards.
    */
   TableScrollRunnable(final SearchTask owner, final HexTable table,
         final EmptyBlock result) {
      this.owner = owner;
      this.table = table;
      this.result = result;
   }

   @Override
   public final void run() {
      // Scrolls to the first byte of the found range.
      table.seekTo(result
            .getStartPosition());
   }
}
