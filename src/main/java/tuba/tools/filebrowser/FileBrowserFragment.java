/*
 * A list fragment that browses the filesystem and returns a chosen path. Listing runs in
 * ListFilesTask, which fills the adapter and updates the static currentDirectory only on success.
 * Because that field is static, a new browser opens at the last directory until resetPath is
 * called. Tapping a directory loads it, and tapping a file passes its path to deliverResult. That
 * method either posts it through the static ResultHandler to a PickerTarget fragment and pops the
 * back stack, or sets it as the activity result and finishes. The instance is retained, so the
 * adapter and loadTask survive configuration changes.
 */
package tuba.tools.filebrowser;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;

import tuba.tools.LayoutIds;
import tuba.tools.MenuIds;
import tuba.tools.StringIds;
import tuba.tools.ViewIds;
import tuba.tools.files.FileEntry;

/**
 * The file browser.
 */
public class FileBrowserFragment extends SherlockListFragment
{
    public static final String TAG = FileBrowserFragment.class.getSimpleName();

    // The filter watcher.
    TextWatcher filterWatcher = new FilterWatcher(this);

    // The options menu.
    private Menu optionsMenu;

    // The view showing the current path.
    TextView pathView;

    // The result handler.
    private static final Handler resultHandler = new ResultHandler();

    // The current directory.
    static String currentDirectory = "/";

    // The current path.
    private String displayedPath;

    // List of entries being displayed.
    ArrayList entries = null;

    // The task loading files on load.
    private ListFilesTask loadTask;


    //
    // PUBLIC STATIC METHODS
    //


    /**
     * Reset the path to root.
     */
    public static void resetPath()
    {
        // Static so callers can reset the start directory before a browser is created.
        currentDirectory = "/";
    }


    /**
     * Load the given directory.
     *
     * @param   dir         the directory to load
     */
    final void loadDirectory(final String dir)
    {
        // Allows one load at a time. A request made while a load is running is dropped, not
        // queued. A new task is built each time because an AsyncTask can be executed only once.
        if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING)
        {
            loadTask = new ListFilesTask(this);
            loadTask.execute(new String[] {dir});
        }
    }


    /**
     * Deliver the given result and dismiss.
     *
     * @param   path        the path to deliver
     */
    final void deliverResult(final String path)
    {
        // Has a target?
        Fragment target = getTargetFragment();
        // The target must implement the PickerTarget marker interface; any other target fragment
        // falls through to the activity branch.
        if (target != null && target instanceof PickerTarget)
        {
            // Deliver the result.
            Message message = resultHandler.obtainMessage();
            // The message carries the target fragment in obj and its request code in arg1.
            message.obj = target;
            message.arg1 = getTargetRequestCode();

            Bundle data = new Bundle();
            // ResultHandler reads the path back under this same "file_name" key.
            data.putString("file_name", path);
            message.setData(data);

            resultHandler.sendMessage(message);

            // Close the fragment
            getFragmentManager().popBackStack();
        }

        // Standalone activity.
        else
        {
            // The activity result carries the path under the same "file_name" key used for
            // fragment delivery.
            Intent intent = new Intent();
            intent.putExtra("file_name", path);

            // Return the required request ID if needed
            if (getActivity().getIntent().getExtras() != null)
            {
                // Bundle.getInt returns 0 when "req_id" is absent from the extras.
                final int reqId =
                    getActivity().getIntent().getExtras().getInt("req_id");

                // The request ID is passed as the result code of setResult. Without launch extras,
                // no result is set before finishing.
                getActivity().setResult(reqId, intent);
            }

            getActivity().finish();
        }
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public void onActivityCreated(final Bundle state)
    {
        super.onActivityCreated(state);

        // setEmptyText and setListShown work because onCreateView embeds the standard list view
        // inside the custom layout.
        setEmptyText(getString(StringIds.empty_here));

        ActionBar ab = getSherlockActivity().getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(StringIds.title_file_browser);

        pathView = (TextView)getView().findViewById(ViewIds.path);
        // Shows the path with a " > " prefix, for example " > /sdcard".
        pathView.setText(" > " + currentDirectory);
        displayedPath = currentDirectory;

        // A retained instance keeps its adapter, so the directory is loaded only when no listing
        // exists yet.
        if (getListAdapter() == null)
        {
            loadDirectory(currentDirectory);
        }
    }


    @Override
    public void onCreate(final Bundle state)
    {
        super.onCreate(state);

        setHasOptionsMenu(true);
        // Retaining the instance keeps entries, the adapter and a running loadTask across activity
        // recreation.
        setRetainInstance(true);
    }


    /**
     * onListItemClick and onPause read optionsMenu, so both rely on this method having run first.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(MenuIds.MENU_FILE_BROWSER, menu);

        final MenuItem search = menu.findItem(ViewIds.search);
        MenuItem.OnActionExpandListener listener = new SearchExpandListener(this);
        // Expanding the search item attaches the filter watcher, and collapsing it detaches the
        // watcher and clears the filter.
        search.setOnActionExpandListener(listener);

        optionsMenu = menu;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup group,
            final Bundle state)
    {
        // The custom layout is inflated without attaching, then the default list view from the
        // superclass is added into its list_container.
        ViewGroup list = (ViewGroup)inflater.inflate(LayoutIds.file_browser, group, false);

        View v = super.onCreateView(inflater, group, state);

        if (list != null)
        {
            ViewGroup target = (ViewGroup)list.findViewById(ViewIds.list_container);
            target.addView(v);
        }

        return list;
    }


    @Override
    public void onListItemClick(final ListView l, final View v, final int pos, final long id)
    {
        // pos indexes the adapter's current, possibly filtered, list, so the entry is read from
        // the adapter and not from entries.
        final FileEntry item = (FileEntry)getListAdapter().getItem(pos);
        final File file = item.getFile();

        // Collapse the search view.
        MenuItem search = optionsMenu.findItem(ViewIds.search);
        // Collapsing also clears the filter text, so the next listing is not shown filtered.
        search.collapseActionView();

        // Load the directory.
        if (file.isDirectory())
        {
            // Root and parent entries are also FileEntry items, so navigating up goes through this
            // same branch.
            loadDirectory(file.getAbsolutePath());
        }

        // Deliver the file name.
        else
        {
            deliverResult(file.getAbsolutePath());
        }
    }


    /**
     * Handle the create and home options.
     *
     * @return  true if the option was handled
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        final boolean consumed;

        // Create pressed.
        if (item.getItemId() == ViewIds.create)
        {
            if (getListAdapter() != null)
            {
                View layout = LayoutInflater.from(getActivity()).inflate(LayoutIds.create_dialog, null);

                // Pre-fills the name field from the "file_name" argument, so the fragment must be
                // created with arguments.
                String path = getArguments().getString("file_name");
                ((EditText)layout.findViewById(ViewIds.file_name)).setText(path);

                // The listener gets the dialog layout so it can read the radio choice and the name
                // when OK is pressed.
                DialogInterface.OnClickListener listener = new CreateClickListener(this, layout);

                DialogInterface.OnClickListener cancel = new DismissClickListener(this);

                new AlertDialog.Builder(getActivity()).setView(layout).setTitle(StringIds.title_create)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, cancel).create().show();
            }

            // Reported as handled even when no listing exists yet and no dialog is shown.
            consumed = true;
        }

        // Finish if back pressed.
        else if (item.getItemId() == android.R.id.home)
        {
            // The home button closes the whole activity, not just one directory level.
            getActivity().finish();
            consumed = true;
        }

        // Delegate others.
        else
        {
            consumed = false;
        }

        return consumed;
    }


    @Override
    public void onPause()
    {
        // Collapse the search view.
        MenuItem search = optionsMenu.findItem(ViewIds.search);
        // Collapsing before pausing removes the filter watcher and hides the keyboard.
        search.collapseActionView();

        super.onPause();
    }
}
