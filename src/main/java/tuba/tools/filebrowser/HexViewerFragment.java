package tuba.tools.filebrowser;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.ActionMode;

import java.io.IOException;

import tuba.tools.LayoutIds;
import tuba.tools.StringIds;
import tuba.tools.ViewIds;
import tuba.tools.files.EditorException;
import tuba.tools.edit.EmptyBlock;
import tuba.tools.edit.ProviderManager;
import tuba.tools.edit.UndoableFile;
import tuba.tools.ui.HexTable;

/**
 * The fragment showing the bytes of a file.
 */
public class HexViewerFragment extends SherlockFragment implements View.OnLongClickListener
{
    // The current editor.
    transient UndoableFile provider;

    // The visual table.
    transient HexTable hexTable;

    // The active action mode.
    transient ActionMode actionMode;

    // The pending highlight range.
    private EmptyBlock pendingRange;


    //
    // PUBLIC METHODS
    //


    /**
     * Get the file name.
     *
     * @return  the provider name
     */
    public final String getFileName()
    {
        // Uses the same argument key as onActivityCreated.
        return getArguments().getString("TableFragment.file_name");
    }


    /**
     * Search and highlight a byte sequence.
     *
     * @param   p           the data to search
     * @param   backward    if searching backward
     *
     * @return  the range, or null if not found
     */
    public final EmptyBlock selectRange(final byte[] p, final boolean backward)
    {
        EmptyBlock result = null;

        // Null check.
        if (provider == null)
        {
            // No provider is loaded, so nothing is searched.
            result = null;
        }

        // Perform the search.
        else
        {
            // The search starts from the table's current offset unless a pending range exists.
            long from = hexTable.getOffset();

            // A touch on the table resets the highlight, and with it the pending range's length.
            if (pendingRange != null && pendingRange.getLength() > 0)
            {
                int increment = backward ? 1 : -1;
                // Starts one byte before the pending start when searching backward, and one byte
                // after it forward. A pending start of 10 gives 9 backward and 11 forward.
                from = pendingRange.getStartPosition() - increment;
            }

            // A negative result means the bytes were not found.
            long start = provider.search(from, p, backward);

            // Found?
            if (start >= 0 && getView() != null)
            {
                // The range is inclusive at both ends: 4 bytes found at 100 give 100 to 103.
                // Without a view, nothing is highlighted and null is returned even if the bytes
                // were found.
                pendingRange = new EmptyBlock(start, start + p.length - 1);
                hexTable.setHighlight(pendingRange);
                result = pendingRange;
            }
        }

        return result;
    }


    /**
     * Get the table.
     *
     * @return  the hex view
     */
    public final HexTable getHexTable()
    {
        return hexTable;
    }


    @Override
    public void onActivityCreated(final Bundle state)
    {
        super.onActivityCreated(state);

        // Set the provider.
        String fileName = getArguments().getString("TableFragment.file_name");

        try
        {
            // On either exception the provider stays as it was, which is null on first load. A
            // toast is shown and the table gets no data.
            provider = ProviderManager.getInstance().getProvider(fileName);
        }

        catch (IOException e)
        {
            Toast.makeText(getActivity(), getString(StringIds.err_open_file),
                    Toast.LENGTH_LONG).show();
        }

        catch (EditorException e)
        {
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // Set the model.
        if (provider != null)
        {
            // hexTable is set in onViewCreated, which runs before onActivityCreated.
            hexTable.setData(provider);
        }

        // The listeners are set even without a provider. Both check for loaded data themselves.
        hexTable.setOnTapListener(new OffsetSelectListener(this));
        hexTable.setOnLongClickListener(this);
    }


    @Override
    public void onCreate(final Bundle state)
    {
        super.onCreate(state);

        // Retained, so the provider and pendingRange survive recreation. hexTable is looked up
        // again in onViewCreated.
        setRetainInstance(true);
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group,
            final Bundle state)
    {
        // Create the view.
        View view = inflater.inflate(LayoutIds.hex_table, group, false);
        return view;
    }


    @Override
    public boolean onLongClick(final View v)
    {
        // Long clicks are always consumed, even when no action mode starts.
        boolean consumed = true;

        // Show the selection menu.
        if (actionMode == null && provider != null)
        {
            // Only one action mode at a time. The callback clears actionMode when it is destroyed.
            actionMode = getSherlockActivity()
                .startActionMode(new SelectionActionCallback(this));
        }

        return consumed;
    }


    @Override
    public void onPause()
    {
        // Close any active action mode.
        if (actionMode != null)
        {
            // Finishing runs the callback's onDestroyActionMode, which also nulls actionMode.
            actionMode.finish();
            actionMode = null;
        }

        super.onPause();
    }


    @Override
    public void onViewCreated(final View view, final Bundle savedState)
    {
        super.onViewCreated(view, savedState);

        // Save a reference to the hex view.
        hexTable = (HexTable)view.findViewById(ViewIds.hex_table);

        // Highlight pending.
        if (pendingRange != null)
        {
            // Applies a highlight that was requested before the view existed.
            hexTable.setHighlight(pendingRange);
            pendingRange = null;
        }
    }
}
