package tuba.tools.filebrowser;

import tuba.tools.files.HexUtils;
import tuba.tools.ui.RangeListener;

/**
 * Listener to show a selected range to the user.
 */
final class SelectionRangeListener implements RangeListener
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
    SelectionRangeListener(final SelectionActionCallback owner)
    {
        super();

        this.owner = owner;
    }

    //
    // PUBLIC METHODS
    //


    @Override
    public final void onRangeChanged(final long start, final long end)
    {
        // Range events that arrive after the action mode ends are ignored.
        if (owner.owner.actionMode != null)
        {
            // Update the selection range display.
            owner.owner.actionMode.setTitle(HexUtils.toPaddedHex(start) + " - "
                    + HexUtils.toPaddedHex(end) + " (" + (end - start + 1) + ")");
        }
    }
}
