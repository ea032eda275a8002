/*
 * Action mode callback started by a long press in HexViewerFragment. When data is loaded, it puts
 * the hex table into extend-selection mode, and a SelectionRangeListener shows the range in the
 * title. Each menu item (copy, paste, insert, delete) acts on the owner's hexTable and then ends
 * the mode. Ending the mode calls onDestroyActionMode, which clears an extend or select selection,
 * detaches the range listener and nulls owner.actionMode so the next long press can start a new
 * mode.
 */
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
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;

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
            // Every data-dependent item is skipped when the table has no data; the mode is still
            // ended below.
            if (owner.hexTable.getData() != null)
            {
                // Show information to the user.
                final int toastFormat =
                    (owner.hexTable.copySelection() ? StringIds.copy_done : StringIds.no_selection);

                // copySelection reports whether anything was selected, so the toast is either
                // copy_done or no_selection.
                Toast.makeText(owner.getActivity(), toastFormat, Toast.LENGTH_SHORT).show();
            }
        }

        // Paste.
        else if (itemId == ViewIds.paste)
        {
            if (owner.hexTable.getData() != null)
            {
                if (owner.hexTable.hasClipData())
                {
                    // Show the loupe for feedback.
                    HexView hexView = (HexView)owner.getView().findViewById(ViewIds.hex_view);
                    // The loupe is placed at (width / 2, height / 2) of the inner hex view. A view
                    // 400 wide and 600 high gives (200, 300).
                    Point center = new Point(hexView.getWidth() / 2, hexView.getHeight() / 2);
                    hexView.showLoupe(center);

                    // Switch to the insert mode.
                    owner.hexTable.clearSelection();
                    // ACTION_EDIT is set before the mode ends, so onDestroyActionMode does not
                    // clear it. The user then taps a position to paste.
                    owner.hexTable.setActionMode(HexTable.ACTION_EDIT);
                    owner.hexTable.invalidate();

                    // Show feedback to the user.
                    Toast toast = Toast.makeText(owner.getActivity(), StringIds.choose_position,
                        Toast.LENGTH_SHORT);
                    toast.show();
                }

                else
                {
                    Toast.makeText(owner.getActivity(), StringIds.clipboard_empty,
                        Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Insert.
        else if (itemId == ViewIds.insert)
        {
            // Create a view for input.
            final EditText sizeEdit = new EditText(owner.getActivity());

            // The input accepts at most 4 digits, so the largest size is 9999 and Integer.parseInt
            // in InsertSizeConfirmListener cannot overflow.
            InputFilter lim = new InputFilter.LengthFilter(4);
            sizeEdit.setFilters(new InputFilter[] { lim });
            sizeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

            // Create the listener buttons.
            final DialogInterface.OnClickListener pos = new NoOpClickListener(this);

            // Cancel clears the selection, resets the table to ACTION_NONE and hides the loupe.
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
            // The positive button is read after show, and its listener is replaced by
            // InsertSizeConfirmListener. That listener does not close the dialog on its own, so an
            // empty size keeps the dialog open and shows an error on the field.
            Button posButton = ((AlertDialog)dialog).getButton(AlertDialog.BUTTON_POSITIVE);

            if (posButton != null)
            {
                posButton.setOnClickListener(new InsertSizeConfirmListener(this, sizeEdit, dialog));
            }

            dialog.show();
        }

        // Delete.
        else if (itemId == ViewIds.delete)
        {
            if (owner.hexTable.getData() != null)
            {
                // Delete a selected region.
                if (owner.hexTable.hasSelection())
                {
                    // Deletes the selected byte range from the table's data. Selection is possible
                    // only while the mode is active.
                    owner.hexTable.deleteSelection();

                    // Show feedback to the user.
                    Toast.makeText(owner.getActivity(), StringIds.deleted, Toast.LENGTH_SHORT)
                        .show();
                }

                // Notify the user to select a sequence to delete.
                else
                {
                    Toast.makeText(owner.getActivity(), StringIds.no_selection, Toast.LENGTH_SHORT)
                        .show();
                }
            }
        }

        // Finish the current action mode.
        owner.actionMode.finish();
        return true;
    }


    @Override
    public final boolean onCreateActionMode(final ActionMode mode, final Menu menu)
    {
        // Create the menu.
        MenuInflater inflater = owner.getSherlockActivity().getSupportMenuInflater();
        // The menu is inflated even without data; only the selection setup below depends on it.
        inflater.inflate(MenuIds.MENU_SELECTION, menu);

        // Enable selection.
        if (owner.hexTable.getData() != null)
        {
            owner.hexTable.setActionMode(HexTable.ACTION_EXTEND);
            // The range listener updates the mode title as the selection grows. A range from 16 to
            // 31 shows a count of 16.
            owner.hexTable.setOnSelectionListener(new SelectionRangeListener(this));
        }

        // Returning true lets the action mode start.
        return true;
    }


    @Override
    public final void onDestroyActionMode(final ActionMode mode)
    {
        // Cleanup the hex view.
        if ((owner.hexTable.getActionMode() == HexTable.ACTION_EXTEND)
                || (owner.hexTable.getActionMode() == HexTable.ACTION_SELECT))
        {
            // Only extend or select selections are cleared here, so the modes set by paste and
            // insert stay in effect.
            owner.hexTable.clearSelection();
        }

        owner.hexTable.setOnSelectionListener(null);
        owner.hexTable.invalidate();

        // Cleared here so onLongClick, OffsetSelectListener and SelectionRangeListener all see
        // that no mode is active.
        owner.actionMode = null;
    }


    @Override
    public final boolean onPrepareActionMode(final ActionMode mode, final Menu menu)
    {
        // Returning false means the menu needs no update when the mode is refreshed.
        return false;
    }
}
