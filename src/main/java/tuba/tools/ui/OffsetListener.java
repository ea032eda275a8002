/*
 * Callback that receives the new offset whenever it changes.
 */
package tuba.tools.ui;

public interface OffsetListener {
    public void onOffsetChanged(long offset);
}
