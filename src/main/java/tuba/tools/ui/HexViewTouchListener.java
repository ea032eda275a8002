/*
 * Forwards touches on hex views to the shared table: a press sets the table's action mode and a
 * touch origin, and a release clears both.
 */
package tuba.tools.ui;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import tuba.tools.ViewIds;

final class HexViewTouchListener implements View.OnTouchListener {
    final HexView hexView;
    
    HexViewTouchListener(HexView hexView) {
        this.hexView = hexView;
    }
    
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Other actions, such as moves, fall through unchanged.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Extending for the end handle, selecting for any other view
            hexView.hexTable.setActionMode(
                v.getId() == ViewIds.end_handle ? HexTable.ACTION_EXTEND : HexTable.ACTION_SELECT
            );
            // getX and getY are relative to the touched view and are truncated to whole pixels.
            hexView.hexTable.setOrigin(new Point(
                (int)event.getX(),
                (int)event.getY()
            ));
            break;

        case MotionEvent.ACTION_UP:
            hexView.hexTable.setActionMode(HexTable.ACTION_NONE);
            hexView.hexTable.setOrigin(null);
            break;
        }
        
        // Returning false leaves the event unconsumed, so the view's own handling still runs.
        return false;
    }
}
