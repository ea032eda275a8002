/*
 * Serializes an append edit as one big-endian record through DataOutputStream: a leading byte -15,
 * the start position as a long, the data length as an int, the data bytes, then the footer as a
 * long.
 */
package tuba.tools.edit;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import tuba.tools.files.EditorException;

public final class AppendBlock extends DataBlock {
	
	public AppendBlock (final long start, final byte[] data, final long footer) {
		super(start, data, footer);
	}

	@Override
	public final byte[] toBytes () throws EditorException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream ds = new DataOutputStream(bos);
		try {
			ds.writeByte(-15);
			ds.writeLong(getStartPosition());
			ds.writeInt(this.data.length);
			ds.write(this.data);
			// With 3 data bytes the record is 1 + 8 + 4 + 3 + 8 = 24 bytes.
			ds.writeLong(getFooter());
		}
		catch (IOException e) {
			throw new EditorException(e.getMessage());
		}
		
		return bos.toByteArray();
	}

	@Override
	public final String toString () {
		String ret = "Block type     : ";
		ret += "APPEND\n";
		ret += "start position : ";
		ret += getStartPosition() + "\n";
		ret += "end position   : ";
		ret += getEndPosition() + "\n";
		ret += "data length    : ";
		ret += getLength() + "\n";
		return ret;
	}
}
