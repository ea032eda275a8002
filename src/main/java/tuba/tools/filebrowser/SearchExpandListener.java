package tuba.tools.filebrowser;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.MenuItem;

import tuba.tools.files.FileListAdapter;

/**
 * The listener for the search expand option.
 */
final class SearchExpandListener implements MenuItem.OnActionExpandListener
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
    SearchExpandListener(final FileBrowserFragment owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final boolean onMenuItemActionCollapse(final MenuItem item)
    {
        // The action view is expected to be an EditText.
        EditText edit = (EditText)item.getActionView();

        // Remove the watcher and clear text.
        edit.removeTextChangedListener(owner.filterWatcher);
        // The watcher is removed first, so clearing the text does not filter again. The reset
        // below does that explicitly, and only when an adapter exists.
        edit.setText(null);

        // Reset the list.
        if (owner.getListAdapter() != null)
        {
            ((FileListAdapter)owner.getListAdapter()).getFilter().filter("");
        }

        edit.clearFocus();

        // Hide the keyboard.
        InputMethodManager mgr = (InputMethodManager)owner.getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden through the edit's window token.
        mgr.hideSoftInputFromWindow(edit.getWindowToken(), 0);

        // Returning true lets the item collapse.
        return true;
    }


    @Override
    public final boolean onMenuItemActionExpand(final MenuItem item)
    {
        EditText edit = (EditText)item.getActionView();

        // Add a listener to the view.
        edit.addTextChangedListener(owner.filterWatcher);
        edit.requestFocus();

        // Show the keyboard.
        InputMethodManager mgr = (InputMethodManager)owner.getActivity()
            .getSystemService(Context.INPUT_METHOD_SERVICE);

        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as the collapse handler
        // does.
        mgr.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

        // Returning true lets the item expand.
        return true;
    }
}
