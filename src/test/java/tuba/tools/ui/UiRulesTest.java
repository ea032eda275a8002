/*
 * Robolectric tests of two editor rules: the value dialog opened from the search menu converts the
 * typed text whenever the input mode changes, and HexTable keeps its offset inside the data when
 * seeking or scrolling.
 */
package tuba.tools.ui;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import tuba.tools.AppTestBase;
import tuba.tools.HexActivity;
import tuba.tools.R;

public class UiRulesTest extends AppTestBase {
    @Test
    public void valueDialogConvertsBetweenHexTextAndDecimal() throws Exception {
        HexActivity activity = open(file("c.bin", (byte) 0));
        menu(activity, R.id.menu_search);
        EditText input = (EditText) dialog().findViewById(R.id.input_value);
        dialog().findViewById(R.id.input_binary).performClick();
        // In binary mode "4142" is the bytes 0x41, 0x42, which turn into "AB" as text and 16706 as
        // decimal.
        input.setText("4142");
        dialog().findViewById(R.id.input_ascii).performClick();
        assertEquals("AB", input.getText().toString());
        dialog().findViewById(R.id.input_decimal).performClick();
        assertEquals(String.valueOf(0x4142), input.getText().toString());
        input.setText("255");
        dialog().findViewById(R.id.input_binary).performClick();
        assertEquals("ff", input.getText().toString());
        dialog().findViewById(R.id.input_decimal).performClick();
        input.setText("0");
        dialog().findViewById(R.id.input_binary).performClick();
        // Zero becomes "00", one whole byte.
        assertEquals("00", input.getText().toString());
    }

    @Test
    public void seekToAndScrollingStayWithinTheData() throws Exception {
        HexTable table = table(open(file("b.bin", new byte[1000])));
        int columns = (Integer) ReflectionHelpers.getField(table, "columns");
        table.scrollUp();
        assertEquals(0, table.getOffset());

        table.seekTo(1000);
        // Start of the last row: with 16 columns, 1000 - 1000 % 16 = 992.
        long last = 1000 - 1000 % columns;
        assertEquals(last, table.getOffset());
        // A seek past the end stays at that same last row.
        table.seekTo(1001);
        assertEquals(last, table.getOffset());
        table.scrollDown();
        assertEquals(last, table.getOffset());
        table.seekTo(0);
        assertEquals(0, table.getOffset());
    }
}
