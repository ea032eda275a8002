/*
 * Drives the hex table's selection action mode with simulated touches: a long press opens the
 * mode, a drag along the first row selects cells, and the mode's menu copies, pastes, inserts or
 * deletes. Paste and insert do not act at once; they first centre the loupe, then wait for a
 * finger drag that picks the insertion position. The activity and table fields are set by open()
 * and must be set before any touch helper runs.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.actionbarsherlock.view.ActionMode;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import tuba.tools.edit.UndoableFile;
import tuba.tools.files.HexUtils;
import tuba.tools.ui.HexTable;

public class SelectionTest extends AppTestBase {
    private HexActivity activity;
    private HexTable table;

    /** A long press starts the selection action mode. */
    private ActionMode longPress() {
        TouchHelper.longPress(table);
        // The action mode is read from the current fragment's private field by reflection, since
        // the long press itself returns nothing.
        return ReflectionHelpers.getField(activity.getCurrentFragment(), "actionMode");
    }

    private void dragAlongFirstRow(int fromColumn, int toColumn) {
        TouchHelper.drag(table, TouchHelper.cellX(table, fromColumn), TouchHelper.rowY(table, 0),
                TouchHelper.cellX(table, toColumn), TouchHelper.rowY(table, 0));
    }

    private void click(ActionMode mode, int item) {
        mode.getMenu().performIdentifierAction(item, 0);
        settle();
    }

    /** A finger dragged to the cell that puts the insertion cursor at the first row's column. */
    private void choosePosition(int column) {
        float x = TouchHelper.cellX(table, column);
        float y = TouchHelper.rowY(table, 3);
        // The drag starts 200 pixels below the row-3 cell of the given column and ends on that
        // cell, so it arrives from below.
        TouchHelper.drag(table, x, y + 200, x, y);
    }

    /** The loupe starts at the middle of the hex view, until the table draws the cursor. */
    private void assertLoupeAtCentre() {
        View view = activity.findViewById(R.id.hex_view);
        View loupe = activity.findViewById(R.id.loupe);
        FrameLayout.LayoutParams at = (FrameLayout.LayoutParams) loupe.getLayoutParams();
        // Checked before settle(), that is, before the table has drawn the cursor: the top margin
        // is half the view height, and the left margin centres the loupe, e.g. a 480-wide view and
        // 80-wide loupe give 240 - 40 = 200.
        assertEquals(view.getHeight() / 2, at.topMargin);
        assertEquals(view.getWidth() / 2 - loupe.getWidth() / 2, at.leftMargin);
    }

    private String clipboard() {
        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first clip item as text; a clip whose item carries no text would throw here.
        return cb.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private void open(byte[] content) throws Exception {
        activity = open(file("sel.bin", content));
        table = table(activity);
    }

    @Test
    public void copyPasteInsertAndDeleteThroughTheActionMode() throws Exception {
        open("hello".getBytes());
        UndoableFile data = activity.getCurrentFile();

        ActionMode mode = longPress();
        dragAlongFirstRow(1, 3);
        // The title shows the first and last selected offsets, both inclusive, as eight hex
        // digits, followed by the count: columns 1 to 3 give 3 bytes.
        assertEquals("00000001 - 00000003 (3)", String.valueOf(mode.getTitle()));
        click(mode, R.id.copy);
        // "hello" is 68 65 6c 6c 6f, so offsets 1 to 3 copy as 656c6c.
        assertEquals("656c6c", clipboard());
        assertEquals(context.getString(R.string.copy_done), toast());

        // Paste is run without settle() so that the loupe can be checked at the centre before the
        // table draws the cursor.
        longPress().getMenu().performIdentifierAction(R.id.paste, 0);
        assertLoupeAtCentre();
        settle();
        assertEquals(context.getString(R.string.choose_position), toast());
        choosePosition(0);
        // The clipboard's 656c6c is inserted before offset 0, ahead of the original 68656c6c6f.
        assertEquals("656c6c68656c6c6f", HexUtils.toHex(shown(data)));

        click(longPress(), R.id.insert);
        EditText size = (EditText) shadowOf(dialog()).getView();
        size.setText("");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An empty size is refused with an error on the field, and the dialog stays open for a
        // second try.
        assertEquals(context.getString(R.string.required_field), size.getError().toString());
        size.setText("2");
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoupeAtCentre();
        settle();
        choosePosition(2);
        // Two zero bytes go in at offset 2: 656c + 0000 + 6c68656c6c6f.
        assertEquals("656c00006c68656c6c6f", HexUtils.toHex(shown(data)));

        mode = longPress();
        dragAlongFirstRow(1, 3);
        click(mode, R.id.delete);
        assertEquals(context.getString(R.string.deleted), toast());
        // Delete removes offsets 1 to 3 inclusive, that is, 6c 00 00, leaving 65 6c 68 65 6c 6c
        // 6f.
        assertEquals("656c68656c6c6f", HexUtils.toHex(shown(data)));
    }

    @Test
    public void withoutSelectionOrClipboardTheActionsSaySo() throws Exception {
        open("abc".getBytes());

        click(longPress(), R.id.copy);
        assertEquals(context.getString(R.string.no_selection), toast());
        click(longPress(), R.id.delete);
        assertEquals(context.getString(R.string.no_selection), toast());
        click(longPress(), R.id.paste);
        assertEquals(context.getString(R.string.clipboard_empty), toast());
        assertEquals(3, activity.getCurrentFile().getLength());

        // a touch on the offset margin starts no selection
        longPress();
        // x = 1 lies left of the first cell, inside the offset margin.
        TouchHelper.touch(table, MotionEvent.ACTION_DOWN, 1, TouchHelper.rowY(table, 0));
        assertFalse(table.hasSelection());

        ClipboardManager cb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A raw URI clip has no text to paste, so choosing a position afterwards must leave the
        // length at 3.
        cb.setPrimaryClip(ClipData.newRawUri("file", Uri.parse("content://files/1")));
        click(longPress(), R.id.paste);
        choosePosition(0);
        assertEquals(3, activity.getCurrentFile().getLength());
    }

    @Test
    public void selectionEndCannotMoveBeforeItsStart() throws Exception {
        open(new byte[] {0, 1, 2, 3, 4});
        ActionMode mode = longPress();
        // Dragging from column 3 back to column 1 leaves only the start cell selected, so the copy
        // is the single byte 03.
        dragAlongFirstRow(3, 1);
        click(mode, R.id.copy);
        assertEquals("03", clipboard());
    }
}
