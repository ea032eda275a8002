package tuba.tools.filebrowser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import tuba.tools.MenuIds;
import tuba.tools.StringIds;
import tuba.tools.ViewIds;
import tuba.tools.ui.HexView;
import tuba.tools.ui.RangeListener;

/**
 * Listener to display the selection dialogs.
 */
final class SelectionActionCallback implements ActionMode.Callback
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
    SelectionActionCallback(final HexViewerFragment owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final boolean onActionItemClicked(final ActionMode mode, final MenuItem item)
    {
        final int itemId = item.getItemId();

        // Copy.
        if (itemId == ViewIds.copy)
        {
            if (owner.hexView.getData() != null)
            {
                // Show information to the user.
                final int toastFormat =
                    (owner.hexView.copySelection() ? StringIds.copy_done : StringIds.no_selection);

                // copySelection returning false leads to the no-selection message.
                Toast.makeText(owner.getActivity(), toastFormat, Toast.LENGTH_SHORT).show();
            }
        }

        // Paste.
        else if (itemId == ViewIds.paste)
        {
            if (owner.hexView.getData() != null)
            {
                if (owner.hexView.hasClipData())
                {
                    // Show the loupe for feedback.
                    HexView oldView = (HexView)owner.getView().findViewById(ViewIds.hex_view);
                    // The loupe is placed at (width / 2, height / 2) of the inner hex view. A view
                    // 400 wide and 600 high gives (200, 300).
                    Point oldLocation = new Point(oldView.getWidth() / 2, oldView.getHeight() / 2);
                    oldView.showLoupe(oldLocation);

                    // Switch to the insert mode.
                    owner.hexView.clearSelection();
                    // Paste continues only after the user picks a position, as the toast asks.
                    owner.hexView.setActionMode(4);
                    owner.hexView.invalidate();

                    // Show feedback to the user.
                    final int toastDisp = StringIds.choose_position;
                    Toast toast = Toast.makeText(owner.getActivity(), toastDisp, Toast.LENGTH_SHORT);
                    toast.show();
                }

                else
                {
                    final int clipboardEmpty = StringIds.clipboard_empty;

                    Toast.makeText(owner.getActivity(), clipboardEmpty, Toast.LENGTH_SHORT)
                        .show();
                }
            }
        }

        // Insert.
        else if (itemId == ViewIds.insert)
        {
            // Create a view for input.
            final EditText sizeEdit = new EditText(owner.getActivity());

            // At most 4 digits in number input, so the fill size is 0 to 9999.
            InputFilter lim = new InputFilter.LengthFilter(4);
            sizeEdit.setFilters(new InputFilter[] { lim });
            sizeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Create the listener buttons.
            final DialogInterface.OnClickListener pos = new NoOpClickListener(this);

            final DialogInterface.OnClickListener neg = new ResetClickListener(this);
    
            // Open the dialog.
            final Dialog dialog =
                new AlertDialog.Builder(owner.getActivity())
                        .setTitle(StringIds.title_insert)
                        .setView(sizeEdit)
                        .setPositiveButton(android.R.string.ok, pos)
                        .setNegativeButton(android.R.string.cancel, neg)
                        .create();

            dialog.show();
            // getButton returns null until the dialog is shown, hence the show before it.
            Button posButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);

            if (posButton != null)
            {
                posButton.setOnClickListener(new OffsetConfirmListener(this, sizeEdit, dialog));
            }

            dialog.show();
        }

        // Delete.
        else if (itemId == ViewIds.delete)
        {
            if (owner.hexView.getData() != null)
            {
                // Delete a selected region.
                if (owner.hexView.hasSelection())
                {
                    // Deletion happens only with a selection. Without one, the user is told to
                    // select first.
                    owner.hexView.deleteSelection();

                    // Show feedback to the user.
                    final int offset = StringIds.deleted;
                    Toast.makeText(owner.getActivity(), offset, Toast.LENGTH_SHORT).show();
                }

                // Notify the user to select a sequence to delete.
                else
                {
                    final int noSelection = StringIds.no_selection;
                    Toast.makeText(owner.getActivity(), noSelection, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Finish the current action mode.
        owner.actionMode.finish();
        // Every item ends the action mode just above, which runs onDestroyActionMode. True marks
        // the click as handled.
        return true;
    }


    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu)
    {
        // Create the menu.
        MenuInflater inflater = owner.getSherlockActivity().getSupportMenuInflater();
        inflater.inflate(MenuIds.MENU_SELECTION, menu);

        // Enable selection.
        if (owner.hexView.getData() != null)
        {
            // Selection is enabled only when data is loaded. The range listener shows the selected
            // offsets in the title.
            owner.hexView.setActionMode(2);
            owner.hexView.setOnSelectionListener(new SelectionRangeListener(this));
        }

        return true;
    }


    @Override
    public final void onDestroyActionMode(final ActionMode mode)
    {
        // Cleanup the hex view.
        if ((owner.hexView.getActionMode() == 2)
                || (owner.hexView.getActionMode() == 1))
        {
            // The selection is cleared only in modes 1 and 2. Modes 4 and 8, set by paste and
            // insert, are kept, so those actions continue after the action mode closes.
            owner.hexView.clearSelection();
        }

        owner.hexView.setOnSelectionListener((RangeListener)null);
        owner.hexView.invalidate();

        // Cleared so a later long click can start a new action mode.
        owner.actionMode = null;
    }


    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
    {
        // False: the menu is not changed after it is created.
        return false;
    }
}
