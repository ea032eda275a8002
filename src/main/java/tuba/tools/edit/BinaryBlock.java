/*
 * Contract for any block that can render itself as a byte array.
 */
package tuba.tools.edit;

import tuba.tools.files.EditorException;

public interface BinaryBlock {
	
	byte[] toBytes () throws EditorException;
	
}
