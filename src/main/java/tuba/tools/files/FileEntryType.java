/*
 * Entry kinds; FileEntry tests for ROOT_FILE and PARENT_FILE.
 */
package tuba.tools.files;

public enum FileEntryType {
	SIMPLE_FILE,
	ROOT_FILE,
	PARENT_FILE,
	NEW_FILE,
	NEW_DIRECTORY
}
