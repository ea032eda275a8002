/*
 * Positioned block over raw bytes; toBytes returns the stored array itself.
 */
package tuba.tools.edit;

import tuba.tools.files.EditorException;

public class DataBlock extends PositionedBlock {

	public byte[] data;

	public DataBlock (final long startPosition, final byte[] data, final long footer) {
		// The end is inclusive: start 10 with 4 bytes gives end 13.
		super(startPosition, data.length + startPosition - 1, footer);
		this.data = data;
	}

	@Override
	public byte[] toBytes () throws EditorException {
		
		return this.data;
	}

	
}
