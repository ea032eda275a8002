/*
 * Drives HexActivity as a user would. Files are opened by intent or through the browser picker,
 * and the title, drawer list, table data and latest toast are checked after each step. The search
 * and go-to helpers choose a format radio button, type a value and press the positive button.
 * Edits are applied straight to the UndoableFile before menu actions, so undo and save act on
 * known changes.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Test;

import tuba.tools.edit.UndoableFile;
import tuba.tools.files.HexUtils;

/** Opening, switching, closing, undo, search, go to offset and saving in place. */
public class EditorTest extends AppTestBase {
    /**
     * Byte i holds i, so at each offset below 256 the value equals the offset.
     */
    private static byte[] counting(int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) i;
        }
        return bytes;
    }

    @Test
    public void openShowsBytesTitleAndDrawerEntry() throws Exception {
        File f = file("my file.bin", (byte) 0x68, (byte) 0x65, (byte) 0x6c);
        HexActivity activity = open(f);

        // The title and the first drawer entry show the full path, not just the file name.
        assertEquals(f.getPath(), title(activity));
        assertEquals(f.getPath(), activity.fileList.getAdapter().getItem(0));
        UndoableFile data = table(activity).getData();
        assertEquals(3, data.getLength());
        assertEquals(0x65, data.getByte(1));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void missingFileShowsLoadFailedToast() throws Exception {
        // Opening a missing path fails with a toast and adds nothing to the drawer.
        HexActivity activity = open(new File(dir, "missing.bin"));
        assertTrue(toast().startsWith(context.getString(R.string.load_failed)));
        assertEquals(0, activity.fileList.getAdapter().getCount());
    }

    @Test
    public void drawerSwitchesFilesAndCloseLeavesEmptyState() throws Exception {
        File a = file("a.bin", (byte) 1);
        File b = file("b.bin", (byte) 2, (byte) 3);
        HexActivity activity = open(a);
        menu(activity, R.id.menu_open);
        // menu_open starts the file browser, and pick answers it with b's path, which makes b
        // current.
        pick(activity, b.getPath());
        assertEquals(b.getPath(), title(activity));
        assertEquals(2, activity.fileList.getAdapter().getCount());

        ListView list = activity.fileList;
        // Drawer entry 0 is a, the first file opened.
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals(a.getPath(), title(activity));
        assertEquals(1, table(activity).getData().getLength());

        // Closing a leaves b current, and closing b empties the drawer and brings back the app
        // name and the empty view.
        menu(activity, R.id.menu_close);
        assertEquals(b.getPath(), title(activity));
        menu(activity, R.id.menu_close);
        assertEquals(0, activity.fileList.getAdapter().getCount());
        assertEquals(context.getString(R.string.app_name), title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void undoRevertsLastEdit() throws Exception {
        HexActivity activity = open(file("u.bin", (byte) 1, (byte) 2));
        UndoableFile data = activity.getCurrentFile();
        // Each undo steps back one edit: first the 2-byte insert, leaving length 2 with 9 at
        // offset 0, then the overwrite.
        data.overwriteBytes(0, new byte[] {9});
        data.insertBytes(1, new byte[] {7, 7});

        menu(activity, R.id.menu_undo);
        assertEquals(2, data.getLength());
        assertEquals(9, data.getByte(0));
        menu(activity, R.id.menu_undo);
        assertEquals(1, data.getByte(0));
        assertTrue(!data.hasEdits());
    }

    /**
     * The backward flag is set through the input_only_selected checkbox.
     */
    private void search(HexActivity activity, int format, String value, boolean backward) {
        menu(activity, R.id.menu_search);
        dialog().findViewById(format).performClick();
        ((EditText) dialog().findViewById(R.id.input_value)).setText(value);
        ((CheckBox) dialog().findViewById(R.id.input_only_selected)).setChecked(backward);
        clickButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void searchFindsForwardAndBackwardOrSaysNotFound() throws Exception {
        byte[] content = new byte[256];
        content[8] = (byte) 0xca;
        content[9] = (byte) 0xfe;
        content[200] = (byte) 0xca;
        content[201] = (byte) 0xfe;
        content[230] = (byte) 0xff;
        HexActivity activity = open(file("s.bin", content));

        // The first search finds 0xcafe at offset 8, and repeating it continues past that match to
        // 200, shown as #c8.
        search(activity, R.id.input_binary, "cafe", false);
        assertEquals(context.getString(R.string.result_found) + " : (#8)", toast());
        search(activity, R.id.input_binary, "cafe", false);
        assertEquals(context.getString(R.string.result_found) + " : (#c8)", toast());

        // a touch on the table ends the last match, so the search starts from the view again
        table(activity).seekTo(250);
        TouchHelper.touch(table(activity), MotionEvent.ACTION_CANCEL, 0, 0);
        // Starting near offset 250, the backward search finds 200 and scrolls so that the top
        // offset lies between 151 and 200.
        search(activity, R.id.input_binary, "cafe", true);
        assertEquals(context.getString(R.string.result_found) + " : (#c8)", toast());
        assertTrue(table(activity).getOffset() <= 200 && table(activity).getOffset() > 150);

        search(activity, R.id.input_binary, "beef", false);
        assertEquals(context.getString(R.string.not_found), toast());

        // A value of only spaces counts as empty, and "1x" is not a decimal number.
        search(activity, R.id.input_binary, "  ", false);
        assertEquals(context.getString(R.string.empty_value), toast());

        search(activity, R.id.input_decimal, "1x", false);
        assertEquals(context.getString(R.string.invalid_value), toast());

        search(activity, R.id.input_decimal, "255", false);
        // Decimal 255 is byte 0xff, found at offset 230, shown as #e6.
        assertEquals(context.getString(R.string.result_found) + " : (#e6)", toast());

        HexActivity whole = open(file("abcd.bin", (byte) 0x61, (byte) 0x62, (byte) 0x63, (byte) 0x64));
        // A pattern as long as the whole file still matches at offset 0.
        search(whole, R.id.input_binary, "61626364", false);
        assertEquals(context.getString(R.string.result_found) + " : (#0)", toast());
    }

    private void goTo(HexActivity activity, String decimal) {
        menu(activity, R.id.menu_go_to);
        dialog().findViewById(R.id.input_decimal).performClick();
        ((EditText) dialog().findViewById(R.id.input_value)).setText(decimal);
        clickButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void goToOffsetScrollsOrRefusesPastTheEnd() throws Exception {
        HexActivity activity = open(file("g.bin", counting(256)));

        goTo(activity, "100");
        long top = table(activity).getOffset();
        // The top offset must fall in the range 37 to 100, so 100 is in view.
        assertTrue(top <= 100 && top > 100 - 64 && top > 0);

        // 256 is one past the last offset, 255, so it is refused and the view does not move.
        goTo(activity, "256");
        assertEquals(String.format(context.getString(R.string.offset_too_large), 256), toast());
        assertEquals(top, table(activity).getOffset());
    }

    @Test
    public void saveWritesEditsInPlaceOrSaysNoEdits() throws Exception {
        File f = file("w.bin", counting(16));
        HexActivity activity = open(f);

        menu(activity, R.id.menu_save);
        assertTrue(toast().contains(context.getString(R.string.error_no_edits)));

        UndoableFile data = activity.getCurrentFile();
        // Starting from 00..0f, the overwrite gives 09 at 0, and the insert puts aa at 4, which
        // pushes 07 to index 8. deleteRange(8, 8) then removes just that one byte, which gives 09
        // 01 02 03 aa 04 05 06 08 09.
        data.overwriteBytes(0, new byte[] {9});
        data.insertBytes(4, new byte[] {(byte) 0xaa});
        data.deleteRange(8, 8);
        menu(activity, R.id.menu_save);
        assertEquals("09010203aa0405060809", HexUtils.toHex(read(f)).substring(0, 20));
        assertEquals(context.getString(R.string.saved), toast());

        // an overwrite that straddles the first removal
        data.overwriteBytes(4, new byte[] {(byte) 0xa1, (byte) 0xa2, (byte) 0xa3, (byte) 0xa4});
        // Overwriting 4 to 7 gives a1 a2 a3 a4, and removing index 6 drops a3, leaving 09 01 02 03
        // a1 a2 a4 08 09 0a.
        data.deleteRange(6, 6);
        menu(activity, R.id.menu_save);
        assertEquals("09010203a1a2a408090a", HexUtils.toHex(read(f)).substring(0, 20));
    }
}
