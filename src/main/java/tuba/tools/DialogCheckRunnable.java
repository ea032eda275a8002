package tuba.tools;

/** Runnable dispatched to the UI thread once the connection check succeeded. */
final class DialogCheckRunnable implements Runnable {

  /** The connectivity check task. */
  final ConnectivityCheckTask task;

  /**
   * Creates a new runnable.
   *
   * @param task - the task to link
   */
  DialogCheckRunnable(final ConnectivityCheckTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    // Shows the dialog only when none is showing, so repeated successful checks never stack
    // dialogs.
    if (task.owner.dialog == null || !task.owner.dialog.isShowing()) {
      task.owner.showAdBlockDialog();
    }
  }
}
