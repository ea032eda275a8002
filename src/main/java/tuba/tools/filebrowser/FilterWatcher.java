package tuba.tools.filebrowser;

import android.text.Editable;
import android.text.TextWatcher;

import tuba.tools.files.FileListAdapter;

/**
 * Filtered list updater.
 */
final class FilterWatcher implements TextWatcher
{
    // The owner.
    final FileBrowserFragment owner;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new watcher.
     *
     * @param   owner       the fragment to watch
     */
    FilterWatcher(final FileBrowserFragment owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void afterTextChanged(final Editable s)
    {
        // Not implemented.
    }


    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int before,
            final int count)
    {
        // Not implemented.
    }


    /**
     * Filters on every keystroke. The list adapter must already be a FileListAdapter. The watcher
     * is only attached while the search item is expanded.
     */
    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before,
            final int count)
    {
        ((FileListAdapter)owner.getListAdapter()).getFilter().filter(s);
    }
}
