package tuba.tools.filebrowser;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import tuba.tools.ui.ByteEditDialog;
import tuba.tools.ui.OffsetListener;

/**
 * Listener to display the byte editor.
 */
final class OffsetSelectListener implements OffsetListener
{
    // The owner.
    final HexViewerFragment owner;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new listener.
     *
     * @param   owner       the fragment to set
     */
    OffsetSelectListener(final HexViewerFragment owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onOffsetChanged(final long offset)
    {
        // Only without an active action mode and with loaded data.
        if (owner.actionMode == null && owner.hexTable.getData() != null)
        {
            // The tag lookup keeps a second byte editor from opening while one is shown.
            ByteEditDialog edit = (ByteEditDialog)owner.getFragmentManager()
                .findFragmentByTag(ByteEditDialog.TAG);

            // Only if no edit is open.
            if (edit == null)
            {
                // Open the dialog.
                Bundle arguments = new Bundle();
                // The editor receives the provider path and offset as arguments, which are kept
                // when the fragment is recreated.
                arguments.putString(ByteEditDialog.providerKey, owner.provider.getPath());
                arguments.putLong(ByteEditDialog.indexKey, offset);

                ByteEditDialog dialog = (ByteEditDialog)Fragment.instantiate(
                        owner.getActivity(), ByteEditDialog.class.getName(), arguments);

                // The dismiss listener redraws the table so edits become visible.
                dialog.setOnDismissListener(new RefreshOnDismissListener(this));
                dialog.show(owner.getFragmentManager(), ByteEditDialog.TAG);
            }
        }
    }
}
