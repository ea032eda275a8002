/*
 * Handles the OK button of the create dialog and acts on the radio choice in the dialog's layout.
 * For a file, it only builds a path from the shared FileBrowserFragment.currentDirectory and the
 * typed name, then hands it to deliverResult; nothing is written to disk. For a directory, it
 * creates the directory through RootHelper and then reloads the listing. An empty name does
 * nothing. If neither radio button is checked, getCheckedRadioButtonId returns -1 and neither
 * branch runs. An IOException is shown as a long toast.
 */
package tuba.tools.filebrowser;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import tuba.tools.ViewIds;
import tuba.tools.shell.RootHelper;

/**
 * The listener for the create button.
 */
final class CreateClickListener implements DialogInterface.OnClickListener
{
    // The owner.
    final FileBrowserFragment owner;

    // The view.
    final View targetView;


    //
    // CONSTRUCTORS
    //


    /**
     * Create a new listener.
     *
     * @param   owner       the fragment to set
     * @param   targetView  the view to set
     */
    CreateClickListener(final FileBrowserFragment owner, final View targetView)
    {
        super();

        this.owner = owner;
        this.targetView = targetView;
    }


    //
    // PUBLIC METHODS
    //


    @Override
    public final void onClick(final DialogInterface dlg, final int which)
    {
        // The lookups use the inflated dialog layout passed in, not the fragment's view, because
        // the radio group and the name field live in the dialog.
        RadioGroup typeGroup = (RadioGroup)targetView.findViewById(ViewIds.create_type);

        try
        {
            // Obtained before branching, but only the directory branch uses it.
            RootHelper helper = RootHelper.getInstance();

            // Create a file.
            int selected = typeGroup.getCheckedRadioButtonId();
            if (selected == ViewIds.create_file)
            {
                TextView textView = (TextView)targetView.findViewById(ViewIds.file_name);
                String fileName = textView.getText().toString();

                if (!TextUtils.isEmpty(fileName))
                {
                    // With currentDirectory "/sdcard" and a name of "a.bin", this gives
                    // "/sdcard/a.bin".
                    final String path =
                        FileBrowserFragment.currentDirectory + "/" + fileName;

                    // deliverResult either returns the path to a target fragment or finishes the
                    // activity, so the browser closes here.
                    owner.deliverResult(path);
                }
            }

            // Create a directory.
            else if (selected == ViewIds.create_directory)
            {
                TextView textView = (TextView)targetView.findViewById(ViewIds.file_name);
                String dirName = textView.getText().toString();

                if (!TextUtils.isEmpty(dirName))
                {
                    // May throw IOException, which skips the reload and is reported by the catch
                    // below.
                    helper.createNewDirectory(owner.getActivity(),
                            FileBrowserFragment.currentDirectory + "/" + dirName);

                    // Reloads the same directory so the new entry appears; loadDirectory ignores
                    // the call while another load is still running.
                    owner.loadDirectory(FileBrowserFragment.currentDirectory);
                }
            }
        }

        catch (IOException e)
        {
            // Shows the exception's own message, so its wording comes from RootHelper.
            Toast.makeText(owner.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }
}
