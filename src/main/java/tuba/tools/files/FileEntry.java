/*
 * Wraps a File and an optional FileEntryType that marks the special root and parent entries;
 * toString shows just the file name.
 */
package tuba.tools.files;

import java.io.File;

public final class FileEntry {
	
	private File			file;
	private FileEntryType	type;
	
	public FileEntry (final File file) {
		// No type is set here, so isRoot and isParent both return false.
		this.file = file;
	}
	
	public FileEntry (final String fileName, final FileEntryType type) {
		this.file = new File(fileName);
		this.type = type;
	}
	
	public final boolean isRoot () {
		return this.type == FileEntryType.ROOT_FILE;
	}
	
	public final boolean isParent () {
		return this.type == FileEntryType.PARENT_FILE;
	}
	
	public final File getFile () {
		return this.file;
	}
	
	@Override
	public final String toString () {
		return this.file.getName();
	}
	
}
