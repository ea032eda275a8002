/*
 * Builds finger touches on a view from the hex table's private geometry, read by reflection, so
 * that tests can aim at a cell by its column, row or byte offset. Each touch is dispatched and
 * then the main looper runs its pending work, so every step's effects are visible before the next
 * one; taps, long presses and drags are built from that single touch.
 */
package tuba.tools;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

import org.robolectric.util.ReflectionHelpers;

import tuba.tools.ui.HexTable;

/** Touches on the hex table at cell positions, as a finger gives them. */
final class TouchHelper {
    private TouchHelper() {
    }

    static int field(HexTable table, String name) {
        // Reads a private int field; the cast fails if the field holds something other than an
        // Integer.
        return (Integer) ReflectionHelpers.getField(table, name);
    }

    static float cellX(HexTable table, int column) {
        // Gives the horizontal centre of a cell: e.g. leftMargin 40, cellWidth 30 and column 2
        // give 40 + 2.5 * 30 = 115.
        return field(table, "leftMargin") + (column + 0.5f) * field(table, "cellWidth");
    }

    static float rowY(HexTable table, float row) {
        // Gives the vertical centre of a row, with no top margin: e.g. cellHeight 40 and row 3
        // give 3.5 * 40 = 140.
        return (row + 0.5f) * field(table, "cellHeight");
    }

    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and meta state is 0.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to MotionEvent's pool once it has been dispatched.
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(HexTable table, long offset) {
        int columns = field(table, "columns");
        float x = cellX(table, (int) (offset % columns));
        // An offset is split by the column count: with 8 columns, offset 13 lands at column 5 of
        // row 1.
        float y = rowY(table, offset / columns);
        touch(table, MotionEvent.ACTION_DOWN, x, y);
        touch(table, MotionEvent.ACTION_UP, x, y);
    }

    static void longPress(HexTable table) {
        touch(table, MotionEvent.ACTION_DOWN, cellX(table, 0), rowY(table, 0));
        // Holding for two seconds before the finger lifts outlasts the platform's long-press
        // timeout, so the press counts as long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        touch(table, MotionEvent.ACTION_UP, cellX(table, 0), rowY(table, 0));
    }

    /** A finger put down at from and dragged to to, in steps, then lifted there. */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        for (int i = 1; i <= 10; i++) {
            // Ten equal moves; the tenth lands exactly on the target, e.g. from x = 0 to x = 100
            // the moves go through 10, 20, ..., 100.
            touch(view, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10, fromY + (toY - fromY) * i / 10);
        }
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }
}
