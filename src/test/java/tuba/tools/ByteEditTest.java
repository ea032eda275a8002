/*
 * Tests the dialog that opens when a cell of the hex table is tapped. It covers reading and
 * writing a value as hex, decimal or text, in 1, 2 or 4 bytes, in big or little endian, and
 * stepping between values. It also covers refusing input that is too long or empty. The helpers
 * tap an offset and fetch the dialog by its tag, open the details panel before clicking radio
 * buttons, and type a value and press save, settling after each step.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import tuba.tools.edit.UndoableFile;
import tuba.tools.ui.ByteEditDialog;

public class ByteEditTest extends AppTestBase {
    private HexActivity activity;

    /**
     * The fragment is looked up after settle so its transaction has already run, and the result is
     * null if the tap opened no dialog.
     */
    private ByteEditDialog tap(long offset) {
        TouchHelper.tap(table(activity), offset);
        settle();
        return (ByteEditDialog) activity.getSupportFragmentManager().findFragmentByTag(ByteEditDialog.TAG);
    }

    private void choose(ByteEditDialog dialog, int... radios) {
        View details = dialog.getView().findViewById(R.id.edit_details);
        // The toggle is clicked only when the panel is not visible, so the radio buttons clicked
        // next are on screen.
        if (details.getVisibility() != View.VISIBLE) {
            dialog.getView().findViewById(R.id.edit_details_toggle).performClick();
        }
        for (int id : radios) {
            dialog.getView().findViewById(id).performClick();
        }
    }

    private static EditText value(ByteEditDialog dialog) {
        return (EditText) dialog.getView().findViewById(R.id.edit_value);
    }

    private void save(ByteEditDialog dialog, String text) {
        value(dialog).setText(text);
        dialog.getView().findViewById(R.id.edit_save).performClick();
        settle();
    }

    /** Every shown control lies whole inside its parent, wide enough for its text. */
    private static void assertWhole(View view) {
        // The view's own bounds are checked against its parent's width, and the message names the
        // view that fails.
        assertTrue(view.toString(), view.getWidth() > 0 && view.getLeft() >= 0
                && view.getRight() <= ((View) view.getParent()).getWidth());
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // The width must cover both compound paddings plus the measured text, so a clipped
            // label fails.
            assertTrue(view.toString(), text.getWidth() >= text.getCompoundPaddingLeft()
                    + text.getCompoundPaddingRight() + text.getPaint().measureText(text.getText().toString()));
        }
        // Recursion only goes into visible children, so parts of a collapsed panel are not
        // checked.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                assertWhole(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void tapEditsHexDecimalAndTextInEitherByteOrder() throws Exception {
        activity = open(file("e.bin", "hello".getBytes()));
        UndoableFile data = activity.getCurrentFile();

        ByteEditDialog dialog = tap(1);
        choose(dialog, R.id.edit_mode_hex, R.id.edit_length_1, R.id.edit_big_endian);
        settle();
        assertWhole(dialog.getView());
        // Byte 1 of "hello" is 'e', 0x65, so the hex field shows 65.
        assertEquals("65", value(dialog).getText().toString());
        assertEquals(context.getString(R.string.index) + " : 00000001",
                ((TextView) dialog.getView().findViewById(R.id.edit_index)).getText().toString());
        save(dialog, "ff");
        assertEquals((byte) 0xff, data.getByte(1));
        // Saving closes the dialog, so the fragment is gone afterwards.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ByteEditDialog.TAG));

        dialog = tap(0);
        choose(dialog, R.id.edit_mode_decimal, R.id.edit_length_2, R.id.edit_little_endian);
        // Little endian over bytes 0 and 1 after the edit puts 0x68 ('h') low and 0xff high,
        // giving 0xff68 = 65384.
        assertEquals(String.valueOf(0xff68), value(dialog).getText().toString());
        // 513 is 0x0201, so little endian writes 01 at offset 0 and 02 at offset 1.
        save(dialog, "513");
        assertEquals(1, data.getByte(0));
        assertEquals(2, data.getByte(1));

        dialog = tap(4);
        choose(dialog, R.id.edit_mode_ascii, R.id.edit_length_1, R.id.edit_big_endian);
        // Offset 4 of "hello" is 'o'.
        assertEquals("o", value(dialog).getText().toString());
        save(dialog, "A");
        assertEquals('A', data.getByte(4));
    }

    @Test
    public void stepsBetweenValuesAndRefusesTooLongValue() throws Exception {
        activity = open(file("n.bin", (byte) 0x10, (byte) 0x20, (byte) 0x30, (byte) 0x40));
        ByteEditDialog dialog = tap(1);
        choose(dialog, R.id.edit_mode_hex, R.id.edit_length_1, R.id.edit_big_endian);

        dialog.getView().findViewById(R.id.edit_next).performClick();
        // At length 1, next moves one byte forward, from 0x20 at offset 1 to 0x30 at offset 2.
        assertEquals("30", value(dialog).getText().toString());
        dialog.getView().findViewById(R.id.edit_previous).performClick();
        dialog.getView().findViewById(R.id.edit_previous).performClick();
        assertEquals("10", value(dialog).getText().toString());
        // Two steps back reach offset 0, where previous is disabled.
        assertFalse(dialog.getView().findViewById(R.id.edit_previous).isEnabled());

        choose(dialog, R.id.edit_mode_decimal);
        save(dialog, "999");
        assertNotNull(value(dialog).getError());
        // Decimal 999 needs two bytes while the length is 1, so save is refused, byte 0 keeps 0x10
        // and the dialog stays open.
        assertTrue(value(dialog).getError().toString().startsWith("Wrong byte length : 2"));
        assertEquals(0x10, activity.getCurrentFile().getByte(0));
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ByteEditDialog.TAG));
        save(dialog, "");
        // Empty text is refused with a different error.
        assertEquals(context.getString(R.string.invalid_value), value(dialog).getError().toString());

        choose(dialog, R.id.edit_length_4);
        // Four bytes at offset 0 of a four-byte file leave no room in either direction, so both
        // step buttons are disabled.
        assertFalse(dialog.getView().findViewById(R.id.edit_previous).isEnabled());
        assertFalse(dialog.getView().findViewById(R.id.edit_next).isEnabled());

        // the keyboard request that focus posts finds the dialog already gone
        value(dialog).clearFocus();
        value(dialog).requestFocus();
        // The removal is committed and executed at once, before settle runs the posted work, and
        // the check below shows the fragment ended up detached.
        activity.getSupportFragmentManager().beginTransaction().remove(dialog).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        settle();
        assertNull(dialog.getActivity());
    }
}
