package tuba.tools;

import tuba.tools.edit.ProgressListener;

/** Simple progress listener used to forward the progress to the task. */
final class ProgressForwarder implements ProgressListener {

  /** The task that owns the forwarder. */
  final SaveFileTask task;

  ProgressForwarder(final SaveFileTask task) {
    this.task = task;
  }

  /**
   * Goes through publishProgress, so updates reach the UI thread even when reported from the
   * worker.
   */
  @Override
  public final void onProgress(final int progress) {
    task.reportProgress(progress);
  }
}
