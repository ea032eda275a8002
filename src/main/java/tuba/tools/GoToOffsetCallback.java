package tuba.tools;

import android.widget.Toast;

import java.math.BigInteger;

import tuba.tools.edit.UndoableFile;
import tuba.tools.ui.ByteDataCallback;

/** Simple callback that decodes a value as a long and jumps to it. */
final class GoToOffsetCallback implements ByteDataCallback {

  /** The editor activity owning this callback. */
  final HexTableActivity activity;

  /** The file we jump through. */
  final UndoableFile table;

  /**
   * Creates a new callback for the given activity.
   *
   * @param activity - the table editor activity
   * @param table - the table to read
   */
  GoToOffsetCallback(final HexTableActivity activity, final UndoableFile table) {
    this.activity = activity;
    this.table = table;
  }

  @Override
  public final void onData(final byte[] buffer, final boolean input) {
    // Bytes are read as an unsigned big-endian number: {0x01, 0x00} gives 256, and an empty buffer
    // gives 0. Past eight bytes only the low 64 bits remain, and a set top bit gives a negative
    // long.
    final long value = new BigInteger(1, buffer).longValue();

    // An offset equal to the length is past the last byte, so it is refused too, as is one whose
    // top bit made it negative.
    if (value < 0 || value >= table.getLength()) {
      Toast.makeText(
              activity,
              String.format(activity.getString(StringIds.offsetTooLarge), table.getLength()),
              Toast.LENGTH_SHORT)
          .show();
    } else {
      activity.getCurrentFragment().getHexTable().seekTo(value);
    }
  }
}
