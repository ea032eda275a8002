/*
 * Orders file-list entries: a root entry sorts first, then a parent entry, then directories ahead
 * of plain files, and within each of those two groups names compare ignoring case.
 */
package tuba.tools.files;

import java.io.File;
import java.util.Comparator;

public final class FileEntryComparator implements Comparator {
	
	@Override
	public final int compare (final Object selFile1, final Object selFile2) {
		FileEntry selFileEntry1 = (FileEntry) selFile1;
		FileEntry selFileEntry2 = (FileEntry) selFile2;
		final File file1 = selFileEntry1.getFile();
		final File file2 = selFileEntry2.getFile();
		int result = -1;
		
		// Special entries are checked before any file test, and when both have the same special
		// type the first argument sorts first.
		if (selFileEntry1.isRoot()) {
			return result;
		}
		
		if (selFileEntry2.isRoot()) {
			return 1;
		}
		
		if (selFileEntry1.isParent()) {
			return result;
		}
		
		if (selFileEntry2.isParent()) {
			return 1;
		}
		
		if (file1.isDirectory() && file2.isDirectory()) {
			result = file1.getName().compareToIgnoreCase(file2.getName());
		}
		else if (file1.isDirectory() && !file2.isDirectory()) {
			result = -1;
		}
		else if (!file1.isDirectory() && file2.isDirectory()) {
			result = 1;
		}
		else {
			result = file1.getName().compareToIgnoreCase(file2.getName());
		}
		
		return result;
	}
}
