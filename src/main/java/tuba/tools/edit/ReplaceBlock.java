/*
 * Describes replacing bytes from a start position with a data array, encoded as a 0xF3 tag byte,
 * the start as a long, the data length as an int, the data bytes and the footer as a long, so the
 * record is 21 bytes plus the data length. Stream failures become EditorException.
 */
package tuba.tools.edit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tuba.tools.files.EditorException;

public final class ReplaceBlock extends DataBlock {
	public ReplaceBlock(final long startPosition, final byte[] data,
			final long footer) {
		super(startPosition, data, footer);
	}

	@Override
	public final byte[] toBytes() throws EditorException {
		final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		final DataOutputStream dataOutput = new DataOutputStream(buffer);

		try {
			dataOutput.writeByte(0xF3);
			dataOutput.writeLong(this.getStartPosition());
			// The int length prefix tells a reader where the data ends and the trailing footer
			// begins.
			dataOutput.writeInt(this.data.length);
			dataOutput.write(this.data);
			dataOutput.writeLong(this.getFooter());
		} catch (final IOException e) {
			throw new EditorException(e.getMessage());
		}

		return buffer.toByteArray();
	}

	@Override
	public final String toString() {
		final String sStart = "start position : " + this.getStartPosition()
				+ "\n";
		final String sEnd = "data length    : " + this.getLength() + "\n";

		return "Block type     : REPLACE" + "\n" + sStart + sEnd;
	}
}
