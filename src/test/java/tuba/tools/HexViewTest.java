/*
 * Tests how the hex table draws and how it scrolls or zooms under touch, using files whose bytes
 * repeat the letters a to z. A recording canvas keeps each drawn string in order to check the row
 * layout. Drags, a fast swipe, a drag along the right edge and a two-finger spread are sent as
 * touch events. Results are checked through the table's top offset or the stored cell_size
 * preference.
 */
package tuba.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import tuba.tools.ui.HexTable;

/** Rows of offset, hex and ASCII; drag, fling and thumb scrolling; pinch zoom. */
public class HexViewTest extends AppTestBase {
    /** Keeps the text the table draws, row by row. */
    private static final class TextCanvas extends Canvas {
        /**
         * Positions and paints are ignored, so only the order of the strings is checked.
         */
        final List<String> texts = new ArrayList<String>();

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
        }
    }

    private HexTable openCounting(int length) throws Exception {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            // Byte i is 'a' + i mod 26, so byte 0 is 0x61 and byte 1 is 0x62.
            bytes[i] = (byte) ('a' + i % 26);
        }
        return table(open(file("v.bin", bytes)));
    }

    @Test
    public void drawsOffsetHexAndAsciiPerRow() throws Exception {
        HexTable table = openCounting(40);
        int columns = TouchHelper.field(table, "columns");
        TextCanvas canvas = new TextCanvas();
        table.draw(canvas);

        // A row is drawn as its 8-digit offset, then one hex string per column, then its text, so
        // the second row's offset is at index columns + 2.
        assertEquals("00000000", canvas.texts.get(0));
        assertEquals("61", canvas.texts.get(1));
        assertEquals("62", canvas.texts.get(2));
        assertEquals("abcdefghijklmnopqrstuvwxyzabcdefghijklmn".substring(0, columns), canvas.texts.get(columns + 1));
        assertEquals(String.format("%08x", columns), canvas.texts.get(columns + 2));
        // A table built from just a context reports zero columns.
        assertEquals(0, TouchHelper.field(new HexTable(context), "columns"));
    }

    @Test
    public void dragAndFlingScrollByRows() throws Exception {
        HexTable table = openCounting(4096);
        int columns = TouchHelper.field(table, "columns");
        float x = TouchHelper.cellX(table, 1);
        // Dragging up 300 pixels scrolls forward, and the offset stays a multiple of the row
        // width.
        TouchHelper.drag(table, x, 400, x, 100);
        long dragged = table.getOffset();
        assertTrue(dragged > 0);
        assertEquals(0, dragged % columns);

        long start = SystemClock.uptimeMillis();
        // Four samples 10 ms apart over 300 pixels make a fast swipe, so scrolling goes on after
        // the finger lifts.
        float[] ys = {400, 300, 200, 100};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + i * 10, action, x, ys[i], 0);
            table.dispatchTouchEvent(event);
            event.recycle();
        }
        long afterFingerUp = table.getOffset();
        // The looper is idled until the table has moved at least five more rows or the wait runs
        // out.
        idleUntil(() -> table.getOffset() >= afterFingerUp + 5 * columns);
        assertTrue(table.getOffset() >= afterFingerUp + 5 * columns);
    }

    @Test
    public void thumbAtRightEdgeJumpsInProportion() throws Exception {
        HexTable table = openCounting(100000);
        int columns = TouchHelper.field(table, "columns");
        // The drag runs two pixels inside the right edge, along the thumb area.
        float edge = table.getWidth() - 2;
        TouchHelper.drag(table, edge, 0, edge, table.getHeight() / 2f);
        // Half the height maps to half of 100000 bytes, rounded down to a row start: 50000 - 50000
        // % columns.
        assertEquals(50000 - 50000 % columns, table.getOffset());
        TouchHelper.drag(table, edge, table.getHeight() / 2f, edge, 0);
        assertEquals(0, table.getOffset());
    }

    @Test
    public void pinchZoomIsKeptInCellSizePreference() throws Exception {
        HexTable table = openCounting(256);
        int before = PreferenceManager.getDefaultSharedPreferences(context).getInt("cell_size", 0);
        long now = SystemClock.uptimeMillis();
        // Two events at a 100-pixel spread and one at 250 form a widening pinch centred on x =
        // 200, y = 200.
        for (float spread : new float[] {100, 100, 250}) {
            MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
            props[1].id = 1;
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = 200 - spread / 2;
            coords[1].x = 200 + spread / 2;
            coords[0].y = coords[1].y = 200;
            // Each event carries both pointers, ids 0 and 1, as a single ACTION_MOVE with no down
            // events before it.
            MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
            table.dispatchTouchEvent(event);
        }
        int after = PreferenceManager.getDefaultSharedPreferences(context).getInt("cell_size", 0);
        assertNotEquals(before, after);
        // The stored size must change and must fall between 110 and 190.
        assertTrue(after >= 110 && after <= 190);
    }
}
