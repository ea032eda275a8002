package tuba.tools.filebrowser;

import android.app.Dialog;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tuba.tools.StringIds;
import tuba.tools.ViewIds;
import tuba.tools.ui.HexTable;
import tuba.tools.ui.HexView;

/**
 * Listener to confirm text input.
 */
final class InsertSizeConfirmListener implements View.OnClickListener
{
    // The owner.
    final SelectionActionCallback owner;

    // The size input.
    final EditText sizeInput;

    // The dialog to dismiss.
    final Dialog dialog;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new listener.
     *
     * @param   owner       the fragment to set
     * @param   sizeInput   the input to get the size from
     * @param   dialog      the dialog to dismiss
     */
    InsertSizeConfirmListener(final SelectionActionCallback owner, final EditText sizeInput,
            final Dialog dialog)
    {
        super();

        this.owner = owner;
        this.sizeInput = sizeInput;
        this.dialog = dialog;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onClick(final View v)
    {
        // Show the loupe and clear the selection.
        HexView hexView = (HexView)owner.owner.getView().findViewById(ViewIds.hex_view);
        Point center = new Point(hexView.getWidth() / 2, hexView.getHeight() / 2);
        // The loupe is shown and the selection cleared before validating, so both happen even when
        // the field is empty.
        hexView.showLoupe(center);

        owner.owner.hexTable.clearSelection();

        // Value set?
        if (TextUtils.isEmpty(sizeInput.getText()))
        {
            // An empty field shows an error and leaves the dialog open.
            sizeInput.setError(owner.owner.getString(StringIds.required_field));
        }

        // Start filling if digit not empty.
        else
        {
            // Only non-empty input reaches here. The mode is set before the size, then the table
            // is redrawn.
            owner.owner.hexTable.setActionMode(HexTable.ACTION_INSERT);
            // The input allows at most 4 digits, so parseInt gets 0 to 9999 and cannot overflow.
            owner.owner.hexTable.setFillSize(Integer.parseInt(sizeInput.getText()
                .toString()));

            owner.owner.hexTable.invalidate();

            // Show feedback to the user.
            Toast toast = Toast.makeText(owner.owner.getActivity(), StringIds.choose_position,
                Toast.LENGTH_SHORT);
            // The dialog is dismissed only on this path, after the user is asked to choose a
            // position.
            toast.show();

            // Dismiss the dialog.
            dialog.dismiss();
        }
    }
}
