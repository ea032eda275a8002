/*
 * Robolectric tests drive the file-browser activity and its list fragment the way a user would:
 * each test makes files in the shared test folder, starts the browser with a request intent, then
 * reads rows as displayed text, clicks rows or menu items, and checks the new listing, a toast, or
 * the result sent back. startBrowser must run before rows, click or create, since it fills the
 * fragment field they use. It also points the fragment's static current directory at the test
 * folder before the activity exists. Helpers such as dir, file, settle, dialog and clickButton
 * come from AppTestBase.
 */
package tuba.tools.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import tuba.tools.AppTestBase;
import tuba.tools.HexActivity;
import tuba.tools.HexFileBrowseActivity;
import tuba.tools.R;
import tuba.tools.shell.RootHelper;

public class FileBrowserTest extends AppTestBase {
    private HexFileBrowseActivity browser;
    private FileBrowserFragment fragment;

    private void startBrowser(Intent request) {
        // A static field keeps its value from one test to the next, so it is reset here before the
        // activity is built and lists its first folder.
        FileBrowserFragment.currentDirectory = dir.getPath();
        browser = Robolectric.buildActivity(HexFileBrowseActivity.class, request).setup().get();
        // Lets the listing work finish before the fragment is looked up and its rows are read.
        settle();
        fragment = (FileBrowserFragment) browser.getSupportFragmentManager()
                .findFragmentByTag(FileBrowserFragment.TAG);
    }

    private List<String> rows() {
        ListAdapter adapter = fragment.getListAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row view is built through the adapter and its name text is read, so rows
            // compare as shown: folders like "/sub", the parent as "/..".
            rows.add(((TextView) adapter.getView(i, null, fragment.getListView())
                    .findViewById(R.id.file_name_text)).getText().toString());
        }
        return rows;
    }

    private void click(String row) {
        // The row is found by its shown text, so callers need not know the list order.
        int position = rows().indexOf(row);
        fragment.getListView().performItemClick(null, position, position);
        settle();
    }

    private void create(int type, String name) {
        shadowOf(browser).clickMenuItem(R.id.create);
        settle();
        // type is the id of the dialog choice, directory or file, picked before the name is typed.
        dialog().findViewById(type).performClick();
        ((EditText) dialog().findViewById(R.id.file_name)).setText(name);
        clickButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsFoldersFirstGoesInAndReturnsPickedFileToEditor() throws Exception {
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        file("b.bin", (byte) 1);
        file("A.txt", (byte) 2);
        File inner = new File(sub, "inner.bin");
        assertTrue(inner.createNewFile());
        // The editor's open menu item yields the request intent; keeping it lets the browser's
        // result be handed back to this editor later.
        HexActivity editor = open(file("start.bin", (byte) 0));
        shadowOf(editor).clickMenuItem(R.id.menu_open);
        Intent request = shadowOf(editor).getNextStartedActivity();

        startBrowser(request);
        // Root, then parent, then folders, then files by name with case ignored: "A.txt" comes
        // before "b.bin".
        assertEquals(Arrays.asList("/", "/..", "/sub", "A.txt", "b.bin", "start.bin"), rows());
        click("/sub");
        assertEquals(Arrays.asList("/", "/..", "inner.bin"), rows());
        click("inner.bin");

        assertTrue(browser.isFinishing());
        // The browser's result is passed to the editor by hand; the editor then shows the picked
        // path as its title.
        shadowOf(editor).receiveResult(request, shadowOf(browser).getResultCode(),
                shadowOf(browser).getResultIntent());
        settle();
        assertEquals(inner.getPath(), String.valueOf(editor.getSupportActionBar().getTitle()));
    }

    @Test
    public void searchFiltersTheList() throws Exception {
        file("one.bin");
        file("two.bin");
        file("notes.TXT");
        startShell();
        startBrowser(new Intent().putExtra("req_id", 1));

        // The fragment keeps its menu in a private field, read by reflection to reach the search
        // item.
        MenuItem search = ((Menu) ReflectionHelpers.getField(fragment, "optionsMenu")).findItem(R.id.search);
        search.expandActionView();
        ((EditText) search.getActionView()).setText("NE.");
        // Filtering runs asynchronously, so the test waits for the count rather than checking at
        // once.
        idleUntil(() -> fragment.getListAdapter().getCount() == 1);
        assertEquals(Arrays.asList("one.bin"), rows());
        search.collapseActionView();
        idleUntil(() -> fragment.getListAdapter().getCount() != 1);
        // Five rows: root, parent and the three files.
        assertEquals(5, fragment.getListAdapter().getCount());
    }

    @Test
    public void createMakesFolderNamesNewFileOrShowsMkdirError() throws Exception {
        file("plain.bin", (byte) 1);
        startShell();
        startBrowser(new Intent().putExtra("req_id", 3).putExtra("file_name", "x.bin"));

        // a folder whose listing fails leaves the browser where it was
        RootHelper.getInstance().finish();
        click("/..");
        assertEquals(dir.getPath(), FileBrowserFragment.currentDirectory);
        // The shell is started again so the remaining folder actions can run.
        startShell();

        create(R.id.create_directory, "made");
        assertTrue(new File(dir, "made").isDirectory());
        assertTrue(rows().contains("/made"));

        // "plain.bin" is a file, so no folder can be made under it and the toast names it.
        create(R.id.create_directory, "plain.bin/below");
        assertTrue(toast(), toast().contains("plain.bin"));

        create(R.id.create_file, "new.bin");
        assertTrue(browser.isFinishing());
        // The result code equals the req_id extra of the starting intent.
        assertEquals(3, shadowOf(browser).getResultCode());
        assertEquals(dir.getPath() + "/new.bin", shadowOf(browser).getResultIntent().getStringExtra("file_name"));
    }
}
