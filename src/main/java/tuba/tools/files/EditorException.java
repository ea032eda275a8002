/*
 * Checked exception whose getMessage returns its own stored message, which is given directly,
 * taken from a cause, or loaded as a string resource through the application context.
 */
package tuba.tools.files;

import tuba.tools.HexEditorApplication;

public final class EditorException extends Exception {
	
	private String	message;
	
	public EditorException () {
		message = "";
	}
	
	public EditorException (final int resourceId) {
		this.message = HexEditorApplication.getAppContext().getString(resourceId);
	}
	
	public EditorException (final String message) {
		this.message = message;
	}
	
	public EditorException (final String message, final Throwable cause) {
		super(cause);
		this.message = message;
	}
	
	public EditorException (final Throwable cause) {
		// A cause without a message leaves getMessage returning null.
		this(cause.getMessage(), cause);
	}
	
	@Override
	public final String getMessage () {
		return this.message;
	}
}
