/*
 * Describes removing a byte range and encodes it as a fixed 25-byte record: a 0xF2 tag byte, then
 * the start, end and footer as big-endian longs. Any IOException from the in-memory stream is
 * rethrown as an EditorException carrying only its message.
 */
package tuba.tools.edit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tuba.tools.files.EditorException;

public final class RemoveBlock extends PositionedBlock {
	public RemoveBlock(final long startPosition, final long endPosition, final long footer) {
		super(startPosition, endPosition, footer);
	}

	@Override
	public final byte[] toBytes() throws EditorException {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final DataOutputStream dataOutput = new DataOutputStream(buffer);

		try {
			dataOutput.writeByte(0xF2);
			dataOutput.writeLong(this.getStartPosition());
			dataOutput.writeLong(this.getEndPosition());
			dataOutput.writeLong(this.getFooter());
		} catch (final IOException e) {
			throw new EditorException(e.getMessage());
		}

		return buffer.toByteArray();
	}

	@Override
	public final String toString() {
		final String sStart = "start position : " + this.getStartPosition() + "\n";
		final String sEnd = "end position   : " + this.getEndPosition() + "\n";

		// The footer appears in the encoded record but is left out of this text form.
		return "Block type     : REMOVE" + "\n" + sStart + sEnd;

	}
}
