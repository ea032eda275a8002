package tuba.tools.filebrowser;

import android.content.DialogInterface;

/**
 * The listener to dismiss the dialog.
 */
final class DismissClickListener implements DialogInterface.OnClickListener
{
    // The owner.
    final FileBrowserFragment owner;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new listener.
     *
     * @param   owner       the fragment to set
     */
    DismissClickListener(final FileBrowserFragment owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onClick(final DialogInterface dlg, final int which)
    {
        // Cancel only closes the dialog. Nothing is created and the listing is not reloaded.
        dlg.dismiss();
    }
}
