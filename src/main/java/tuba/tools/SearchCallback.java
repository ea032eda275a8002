package tuba.tools;

import tuba.tools.ui.ByteDataCallback;

/** Callback that hands the received bytes to a search task. */
final class SearchCallback implements ByteDataCallback {

  /** The activity that executes this callback. */
  final HexTableActivity activity;

  /**
   * Creates a new data received callback.
   *
   * @param activity - the activity executing the callback.
   */
  SearchCallback(final HexTableActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onData(final byte[] buffer, final boolean backward) {
    // Each delivery starts its own SearchTask, passing the same buffer and the backward flag
    // through.
    new SearchTask(activity, backward).execute(new byte[][] {buffer});
  }
}
