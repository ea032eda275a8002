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
    transient HexTable hexView;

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
     * @param   forward     if searching forward
     *
     * @return  the range, or null if not found
     */
    public final EmptyBlock selectRange(final byte[] p, final boolean forward)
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
            long start1 = hexView.getOffset();

            // A touch on the table resets the highlight, and with it the pending range's length.
            if (pendingRange != null && pendingRange.getLength() > 0)
            {
                int increment = forward ? 1 : -1;
                // Starts one byte before the pending start when searching forward, and one byte
                // after it backward. A pending start of 10 gives 9 forward and 11 backward.
                start1 = pendingRange.getStartPosition() - increment;
            }

            // A negative result means the bytes were not found.
            long start = provider.search(start1, p, forward);

            // Found?
            if (start >= 0 && getView() != null)
            {
                // The range is inclusive at both ends: 4 bytes found at 100 give 100 to 103.
                // Without a view, nothing is highlighted and null is returned even if the bytes
                // were found.
                pendingRange = new EmptyBlock(start, start + p.length - 1);
                hexView.setHighlight(pendingRange);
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
    public final HexTable getHexView()
    {
        return hexView;
    }


    @Override
    public void onActivityCreated(final Bundle state)
    {
        super.onActivityCreated(state);

        // Set the provider.
        String provider1 = getArguments().getString("TableFragment.file_name");

        String nameMessage = ">>>>>>>> Set provider name : " + provider1;

        try
        {
            // On either exception the provider stays as it was, which is null on first load. A
            // toast is shown and the table gets no data.
            provider = ProviderManager.getInstance().getProvider(provider1);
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

        String providerMessage = ">>>>>>>> Provider : " + provider;

        // Set the model.
        if (provider != null)
        {
            // hexView is set in onViewCreated, which runs before onActivityCreated.
            hexView.setData(provider);
        }

        // The listeners are set even without a provider. Both check for loaded data themselves.
        hexView.setOnTapListener(new OffsetSelectListener(this));
        hexView.setOnLongClickListener(this);
    }


    @Override
    public void onCreate(final Bundle state)
    {
        super.onCreate(state);

        // Retained, so the provider and pendingRange survive recreation. hexView is looked up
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
        hexView = (HexTable)view.findViewById(ViewIds.hex_table);

        // Highlight pending.
        if (pendingRange != null)
        {
            // Applies a highlight that was requested before the view existed.
            hexView.setHighlight(pendingRange);
            pendingRange = null;
        }
    }
}
