/*
 * Scrolls the hex table one step per message in the direction given by the sign of its velocity
 * value, then redraws it.
 */
package tuba.tools.ui;

import android.os.Handler;
import android.os.Message;

final class VelocityHandler extends Handler {
    final HexTable table;
    
    VelocityHandler(HexTable table) {
        this.table = table;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        // A missing key reads as 0, which scrolls nothing but still redraws.
        final float velocity = msg.getData().getFloat("velocity");
        if (velocity > 0.0f) {
            table.scrollUp();
        } else if (velocity < 0.0f) {
            table.scrollDown();
        }
        table.invalidate();
    }
}
