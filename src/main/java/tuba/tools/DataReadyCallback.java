package tuba.tools;

import tuba.tools.ui.ByteDataCallback;

/** Callback that hands the received bytes to a table load task. */
final class DataReadyCallback implements ByteDataCallback {

  /** The activity that executes this callback. */
  final HexTableActivity activity;

  /**
   * Creates a new data received callback.
   *
   * @param activity - the activity executing the callback.
   */
  DataReadyCallback(final HexTableActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onData(final byte[] buffer, final boolean complete) {
    // Each delivery starts its own TableLoadTask, passing the same buffer and the complete flag
    // through.
    new TableLoadTask(activity, complete).execute(new byte[][] {buffer});
  }
}
