/*
 * Holds an inclusive position range with its length and a footer value. Each setter recomputes
 * length as the distance between the two ends plus one, so the order of the ends does not matter
 * there.
 */
package tuba.tools.edit;

import java.io.Serializable;

public abstract class PositionedBlock implements Serializable, BinaryBlock {
	
	private long	startPosition;
	private long	endPosition;
	private long	length;
	private long	footer;
	
	public PositionedBlock () {
		reset();
	}
	
	public PositionedBlock (final long startPosition, final long endPosition, final long footer) {
		// Start is set while end is still 0; setEndPosition then recomputes length from both real
		// ends.
		setStartPosition(startPosition);
		setEndPosition(endPosition);
		this.footer = footer;
		this.length = endPosition - startPosition + 1;
	}
	
	public final void setEndPosition (final long endPosition) {
		this.endPosition = endPosition;
		// Start 5 and end 2 give length 4; equal ends give 1.
		this.length = Math.abs(endPosition - this.startPosition) + 1;
	}
	
	public final void reset () {
		this.endPosition = 0;
		this.startPosition = 0;
		this.length = 0;
	}
	
	public final void setStartPosition (final long startPosition) {
		this.startPosition = startPosition;
		this.length = Math.abs(this.endPosition - startPosition) + 1;
	}
	
	public final long getLength () {
		return this.length;
	}
	
	public final long getEndPosition () {
		return this.endPosition;
	}
	
	public final long getStartPosition () {
		return this.startPosition;
	}
	
	public final long getFooter () {
		return this.footer;
	}
}
