/*
 * Base for background tasks that show a progress dialog while they run. onPreExecute shows a
 * ProgressDialogFragment under its TAG and registers this task as the dismiss listener, so closing
 * the dialog cancels the task with interruption allowed. onProgressUpdate passes the first value
 * to the dialog as its progress, and onPostExecute dismisses the dialog allowing state loss. Both
 * look the dialog up by tag through the activity's fragment manager and do nothing when it is
 * absent.
 */
package tuba.tools.files;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import tuba.tools.filebrowser.ProgressDialogFragment;

public abstract class ProgressTask extends AsyncTask implements DialogInterface.OnDismissListener {
	
	protected SherlockFragmentActivity	activity;
	private boolean						determinate;
	private String						message;
	
	public ProgressTask (final SherlockFragmentActivity activity) {
		this(activity, null, false);
	}
	
	public ProgressTask (final SherlockFragmentActivity activity, final String message, final boolean determinate) {
		this.activity = activity;
		this.determinate = determinate;
		this.message = message;
	}
	
	@Override
	public void onDismiss (final DialogInterface dialog) {
		cancel(true);
	}
	
	@Override
	protected void onPostExecute (final Object result) {
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		final ProgressDialogFragment progressDialog = (ProgressDialogFragment) fragmentManager
				.findFragmentByTag(ProgressDialogFragment.TAG);
		if (progressDialog != null) {
			progressDialog.dismissAllowingStateLoss();
		}
	}
	
	@Override
	protected void onPreExecute () {
		// The one-argument constructor supplies a null message and indeterminate progress.
		final ProgressDialogFragment progressDialog = new ProgressDialogFragment(message, determinate);
		final FragmentManager fragmentManager = activity.getSupportFragmentManager();
		progressDialog.show(fragmentManager, ProgressDialogFragment.TAG);
		progressDialog.setDismissListener(this);
	}
	
	@Override
	protected void onProgressUpdate (final Object[] values) {
		final Integer[] messages = (Integer[]) values;
		final ProgressDialogFragment progressDialog = (ProgressDialogFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(ProgressDialogFragment.TAG);
		if (progressDialog != null) {
			progressDialog.setProgress(messages[0]);
		}
	}
	
}
