/*
 * Exercises saving through the editor menus: a save whose progress dialog is cancelled, a save-as
 * that picks its target through the file browser, and writing the pending edits to a diff file and
 * reading them back. Each test writes a small file, opens it in the editor, makes edits through
 * the current UndoableFile, and then checks the toasts, dialog fields and bytes on disk.
 */
package tuba.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import java.io.File;

import org.junit.Test;

import tuba.tools.edit.UndoableFile;
import tuba.tools.filebrowser.ProgressDialogFragment;
import tuba.tools.files.HexUtils;

/** Save as a copy, and saving and loading the pending edits as a diff file. */
public class SaveFilesTest extends AppTestBase {
    /**
     * The name field of the file-name dialog that save-as and the diff actions open; casting fails
     * if no such dialog is showing.
     */
    private static EditText nameField() {
        return (EditText) dialog().findViewById(R.id.file_name_edit);
    }

    @Test
    public void saveAsWritesCopyAndOpensIt() throws Exception {
        File f = file("orig.bin", (byte) 1, (byte) 2, (byte) 3);
        File copy = new File(dir, "copy.bin");
        HexActivity activity = open(f);
        activity.getCurrentFile().overwriteBytes(0, new byte[] {9});
        shadowOf(activity).clickMenuItem(R.id.menu_save);
        // The main looper must run before the progress dialog fragment can be found by its tag,
        // and cancelling it must leave the file on disk as it was.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(ProgressDialogFragment.TAG))
                .getDialog().cancel();
        settle();
        assertEquals(context.getString(R.string.save_cancelled), toast());
        assertArrayEquals(new byte[] {1, 2, 3}, read(f));

        menu(activity, R.id.menu_save_as);
        assertEquals(f.getPath(), nameField().getText().toString());
        dialog().findViewById(R.id.file_name_button).performClick();
        Intent browse = shadowOf(activity).getNextStartedActivity();
        // The browser receives only the file's name, not its full path, as its starting name.
        assertEquals("orig.bin", browse.getStringExtra("file_name"));
        shadowOf(activity).receiveResult(browse, Activity.RESULT_CANCELED, null);
        settle();
        // A cancelled browse result must not leave a file dialog behind.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("SelectFileDialog"));

        menu(activity, R.id.menu_save_as);
        dialog().findViewById(R.id.file_name_button).performClick();
        pick(activity, copy.getPath());
        assertEquals(copy.getPath(), nameField().getText().toString());
        clickButton(DialogInterface.BUTTON_POSITIVE);

        // Byte 0 was overwritten with 9, so the copy holds {9, 2, 3} while the original keeps {1,
        // 2, 3}, and the title then shows the copy's path.
        assertArrayEquals(new byte[] {9, 2, 3}, read(copy));
        assertArrayEquals(new byte[] {1, 2, 3}, read(f));
        assertEquals(copy.getPath(), title(activity));
    }

    @Test
    public void diffFileSavesEditsAndLoadsThemBackOrIsRefused() throws Exception {
        File f = file("d.bin", (byte) 1, (byte) 2, (byte) 3, (byte) 4, (byte) 5, (byte) 6);
        HexActivity activity = open(f);
        UndoableFile data = activity.getCurrentFile();
        // Worked bytes: 01 02 03 04 05 06 becomes 01 07 03 04 05 06, then inserting 08 08 at
        // position 4 gives 01 07 03 04 08 08 05 06.
        data.overwriteBytes(1, new byte[] {7});
        data.insertBytes(4, new byte[] {8, 8});

        menu(activity, R.id.menu_save_diff);
        assertEquals(f.getPath() + ".diff", nameField().getText().toString());
        clickButton(DialogInterface.BUTTON_POSITIVE);
        File diff = new File(f.getPath() + ".diff");
        assertTrue(toast().startsWith(context.getString(R.string.saved)));
        // The diff file is gzip-compressed, so its first byte is gzip's first magic byte 0x1f.
        assertEquals(0x1f, read(diff)[0]);

        menu(activity, R.id.menu_undo);
        menu(activity, R.id.menu_undo);
        assertEquals("010203040506", HexUtils.toHex(shown(data)));
        // This extra deletion is pending when the diff is loaded; the result afterwards shows the
        // diff's edits alone, so loading replaces the pending edits rather than adding to them.
        data.deleteRange(0, 2);
        menu(activity, R.id.menu_load_diff);
        clickButton(DialogInterface.BUTTON_POSITIVE);
        pick(activity, diff.getPath());
        assertEquals("0107030408080506", HexUtils.toHex(shown(data)));

        File bad = file("bad.diff", (byte) 1, (byte) 2);
        menu(activity, R.id.menu_load_diff);
        // With edits pending, loading asks first with the unsaved-edits warning.
        assertEquals(context.getString(R.string.unsaved_edits_warning), dialogMessage());
        clickButton(DialogInterface.BUTTON_POSITIVE);
        pick(activity, bad.getPath());
        assertTrue(toast().startsWith(context.getString(R.string.operation_failed)));
        // A refused diff leaves the shown bytes as they were before the load.
        assertEquals("0107030408080506", HexUtils.toHex(shown(data)));

        // Two undos remove the two loaded edits, so no edits are left and saving a diff only
        // reports that.
        menu(activity, R.id.menu_undo);
        menu(activity, R.id.menu_undo);
        menu(activity, R.id.menu_save_diff);
        assertEquals(context.getString(R.string.no_edits), toast());
    }
}
