package tuba.tools.filebrowser;

import android.content.DialogInterface;

import tuba.tools.ViewIds;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;

/**
 * The listener to reset the callback.
 */
final class ResetClickListener implements DialogInterface.OnClickListener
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
    ResetClickListener(final SelectionActionCallback owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onClick(final DialogInterface dlg, final int btn)
    {
        // Unset the display and clear the selection.
        owner.owner.hexTable.clearSelection();
        // Cancel undoes the insert preparation: the selection is cleared, the mode goes back to
        // none and the loupe is hidden.
        owner.owner.hexTable.setActionMode(HexTable.ACTION_NONE);

        // This assumes the fragment still has its view.
        HexView hexView = (HexView)owner.owner.getView().findViewById(ViewIds.hex_view);
        hexView.hideLoupe();

        owner.owner.hexTable.invalidate();
    }
}
