package tuba.tools.filebrowser;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import tuba.tools.StringIds;

/**
 * Progress dialog.
 */
@SuppressWarnings("deprecation")
public class ProgressDialogFragment extends DialogFragment
{
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    // The message if set.
    private String message;

    // The dismiss listener if set.
    private DialogInterface.OnDismissListener dismissListener;

    // If a determinate progress bar should be added.
    private boolean determinate;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new dialog.
     */
    public ProgressDialogFragment()
    {
        super();
    }


    /**
     * Create a new dialog.
     *
     * @param   msg         the message to set
     * @param   determinate if the progress bar is determinate
     */
    public ProgressDialogFragment(final String msg, final boolean determinate)
    {
        super();

        this.message = msg;
        this.determinate = determinate;
    }


    //
    // PUBLIC METHODS
    //


    /**
     * Set the progress.
     *
     * @param   progress    the progress to set
     */
    public final void setProgress(final int progress)
    {
        // Progress sent before the dialog is created, or after it is gone, is dropped.
        ProgressDialog dlg = (ProgressDialog)getDialog();

        if (dlg != null)
        {
            // This only shows in determinate mode, on the 0 to 100 scale set in onCreateDialog.
            // For example, 50 fills half the bar.
            dlg.setProgress(progress);
        }
    }


    /**
     * Set an on dismiss listener.
     *
     * @param   dismissListener    the dismissListener to set
     */
    public final void setDismissListener(final DialogInterface.OnDismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }


    @Override
    public void onCreate(final Bundle state)
    {
        super.onCreate(state);

        // Retained, so the message, mode and dismiss listener set on this instance survive
        // configuration changes.
        setRetainInstance(true);
    }


    @Override
    public Dialog onCreateDialog(final Bundle state)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());

        if (message != null)
        {
            dialog.setMessage(message);
        }

        else
        {
            // The default message is used when none was passed in.
            dialog.setMessage(getString(StringIds.progress_message));
        }

        // Determinate mode style.
        if (determinate)
        {
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Progress values are percentages from 0 to 100.
            dialog.setMax(100);
        }

        // Indeterminate style.
        else
        {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }

        // The dialog is cancelable, so back dismisses it and onDismiss forwards to the listener.
        dialog.setCancelable(true);

        return dialog;
    }


    @Override
    public void onDestroyView()
    {
        // Detach the dismiss listener of a retained dialog.
        if (getDialog() != null && getRetainInstance())
        {
            // For a retained dialog, the dismissal that happens while its view is torn down would
            // otherwise reach onDismiss and the listener.
            getDialog().setOnDismissListener(null);
        }

        super.onDestroyView();
    }


    @Override
    public void onDismiss(final DialogInterface dlg)
    {
        // The listener runs after the superclass has handled the dismissal.
        super.onDismiss(dlg);

        if (dismissListener != null)
        {
            dismissListener.onDismiss(dlg);
        }
    }
}
