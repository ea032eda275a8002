package tuba.tools.filebrowser;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tuba.tools.files.FileEntry;
import tuba.tools.files.FileEntryComparator;
import tuba.tools.files.FileEntryType;
import tuba.tools.files.FileListAdapter;
import tuba.tools.shell.RootHelper;

/**
 * Asynchronous task for loading files in the background.
 */
final class ListFilesTask extends AsyncTask
{
    // The owner.
    final FileBrowserFragment owner;

    // The error message if needed.
    private String errorMessage;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new task.
     *
     * @param   owner       the owner to set
     */
    ListFilesTask(final FileBrowserFragment owner)
    {
        super();

        this.owner = owner;
    }


    //
    // PRIVATE METHODS
    //


    /**
     * Build the list.
     *
     * @param   path        the path of the directory
     *
     * @return  the sorted entries, or null on error
     */
    private ArrayList loadEntries(final String... path)
    {
        // Only the first parameter is used. The shared directory is set on the background thread
        // once listing has succeeded, so a failed listing leaves it unchanged.
        ArrayList result = new ArrayList();

        try
        {
            // Existing file.
            File root = new File(path[0]);

            // List the files.
            RootHelper helper = RootHelper.getInstance();
            List files = helper.listFiles(owner.getActivity(),
                    path[0]);

            // Outside root, entries for root and the parent are added ahead of the listing. The
            // comparator decides their final order.
            if (!path[0].equals("/"))
            {
                result.add(new FileEntry("/", FileEntryType.ROOT_FILE));
                // getParent of "/a/b" is "/a", and of "/a" is "/".
                result.add(new FileEntry(root.getParent(), FileEntryType.PARENT_FILE));
            }

            for (File file : (List<File>)files)
            {
                result.add(new FileEntry(file));
            }

            Collections.sort(result, new FileEntryComparator());
            FileBrowserFragment.currentDirectory = path[0];
        }

        catch (Throwable t)
        {
            t.printStackTrace();
            errorMessage = t.getMessage();
            // Any failure, runtime errors included, yields null. onPostExecute then shows
            // errorMessage as a toast.
            result = null;
        }

        return result;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    protected final Object doInBackground(final Object[] params)
    {
        return loadEntries((String[])params);
    }


    @Override
    protected final void onPostExecute(final Object result)
    {
        ArrayList arr = (ArrayList)result;

        super.onPostExecute(arr);

        // If the fragment lost its activity or view while loading, the result is dropped.
        if (owner.getActivity() != null && owner.getView() != null)
        {
            owner.setListShown(true);
            owner.getActivity().setProgressBarIndeterminateVisibility(false);
    
            // An error?
            if (arr == null)
            {
                Toast.makeText(owner.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
    
            // Display the adapter.
            else
            {
                owner.entries = arr;

                // The path label is updated only on success.
                owner.pathView.setText(" > " + FileBrowserFragment.currentDirectory);
    
                FileListAdapter adapter = new FileListAdapter(owner.getActivity(), arr);
                owner.setListAdapter(adapter);
            }
        }
    }


    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();

        errorMessage = null;
        // Runs on the UI thread before loading and assumes the owner is attached.
        owner.getActivity().setProgressBarIndeterminateVisibility(true);
        owner.setListShown(false);
    }
}
