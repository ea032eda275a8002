/*
 * Callback that receives a range's new start and end offsets.
 */
package tuba.tools.ui;

public interface RangeListener {
    public void onRangeChanged(long startOffset, long endOffset);
}
