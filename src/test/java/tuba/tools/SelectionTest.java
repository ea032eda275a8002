package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;

import tuba.tools.edit.UndoableFile;
import tuba.tools.filebrowser.HexViewerFragment;
import tuba.tools.ui.HexTable;

public class SelectionTest extends AppTestBase {
    private HexActivity activity;
    private HexTable table;

    private void action(int item) {
        TouchHelper.longPress(table);
        HexViewerFragment fragment = activity.getCurrentFragment();
        com.actionbarsherlock.view.ActionMode mode =
                org.robolectric.util.ReflectionHelpers.getField(fragment, "actionMode");
        if (item == R.id.copy || item == R.id.delete) {
            select();
        }
        mode.getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** Drags from the second byte to the fourth in the selection mode the long press started. */
    private void selectFromOneToThree() {
        TouchHelper.drag(table, TouchHelper.cellX(table, 1), TouchHelper.rowY(table, 0),
                TouchHelper.cellX(table, 3), TouchHelper.rowY(table, 0));
    }

    private boolean withSelection;

    private void select() {
        if (withSelection) {
            selectFromOneToThree();
        }
    }

    /** A finger dragged to the cell that puts the insertion cursor at offset 0, then lifted. */
    private void choosePositionZero() {
        float x = TouchHelper.cellX(table, 0);
        float y = TouchHelper.rowY(table, 3);
        TouchHelper.drag(table, x, y + 200, x, y);
    }

    private static String shown(UndoableFile data) {
        StringBuilder hex = new StringBuilder();
        for (long i = 0; i < data.getLength(); i++) {
            hex.append(String.format("%02x", data.getByte(i)));
        }
        return hex.toString();
    }

    private String clipboard() {
        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        return cb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void copyPasteInsertAndDeleteThroughTheActionMode() throws Exception {
        activity = open(file("sel.bin", "hello".getBytes()));
        table = table(activity);
        UndoableFile data = activity.getCurrentFile();
        withSelection = true;

        action(R.id.copy);
        assertEquals("656c6c", clipboard());
        assertEquals(context.getString(R.string.copy_done), toast());

        action(R.id.paste);
        assertEquals(context.getString(R.string.choose_position), toast());
        choosePositionZero();
        assertEquals("656c6c68656c6c6f", shown(data));

        action(R.id.insert);
        EditText size = (EditText) shadowOf(dialog()).getView();
        size.setText("");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(context.getString(R.string.required_field), size.getError().toString());
        size.setText("2");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        choosePositionZero();
        assertEquals(10, data.getLength());
        assertEquals(0, data.getByte(0));
        assertEquals(0, data.getByte(1));
        assertEquals(0x65, data.getByte(2));

        action(R.id.delete);
        assertEquals(context.getString(R.string.deleted), toast());
        assertEquals(7, data.getLength());
        assertEquals("006c68656c6c6f", shown(data));
    }

    @Test
    public void withoutSelectionOrClipboardTheActionsSaySo() throws Exception {
        activity = open(file("none.bin", "abc".getBytes()));
        table = table(activity);

        action(R.id.copy);
        assertEquals(context.getString(R.string.no_selection), toast());
        action(R.id.delete);
        assertEquals(context.getString(R.string.no_selection), toast());
        action(R.id.paste);
        assertEquals(context.getString(R.string.clipboard_empty), toast());
        assertEquals(3, activity.getCurrentFile().getLength());
    }
}
