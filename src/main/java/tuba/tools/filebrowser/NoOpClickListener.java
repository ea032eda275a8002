package tuba.tools.filebrowser;

import android.content.DialogInterface;

/**
 * The listener to perform no operation.
 */
final class NoOpClickListener implements DialogInterface.OnClickListener
{
    // The owner.
    final SelectionActionCallback owner;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new listener.
     *
     * @param   owner       the listener to set
     */
    NoOpClickListener(final SelectionActionCallback owner)
    {
        super();

        // onClick does nothing on purpose. After show, the dialog's positive button is given
        // InsertSizeConfirmListener, which validates the input and dismisses the dialog itself.
        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onClick(final DialogInterface dlg, final int which)
    {
        // Handled in the following callback handler.
    }
}
