package tuba.tools.filebrowser;

import android.content.DialogInterface;

/**
 * The listener to redraw the hex table when the byte editor is dismissed.
 */
final class RefreshOnDismissListener implements DialogInterface.OnDismissListener
{
    // The owner.
    final OffsetSelectListener owner;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new listener.
     *
     * @param   owner       the listener to set
     */
    RefreshOnDismissListener(final OffsetSelectListener owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onDismiss(final DialogInterface dialog)
    {
        // Reaches the table through the tap listener's owner. invalidate only schedules a redraw.
        owner.owner.hexTable.invalidate();
    }
}
