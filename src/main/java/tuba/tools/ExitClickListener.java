package tuba.tools;

import android.content.DialogInterface;

/** Basic listener used for finishing the startup activity. */
final class ExitClickListener implements DialogInterface.OnClickListener {

  /** The startup task that owns this listener. */
  final StartupTask owner;

  /**
   * Creates a new listener.
   *
   * @param owner - the linked startup task.
   */
  ExitClickListener(final StartupTask owner) {
    this.owner = owner;
  }

  /**
   * Finishes the splash activity whichever button was clicked, so the dialog has only one outcome.
   */
  @Override
  public final void onClick(final DialogInterface dialog, final int which) {
    owner.splash.finish();
  }
}
