/*
 * Restricts typed input to the hex digits in either case, and reports a plain text input type with
 * suggestions turned off.
 */
package tuba.tools.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener that accepts hex digits only.
 */
final class HexKeyListener extends NumberKeyListener {
	private static final char[] HEX_DIGITS = "0123456789abcdefABCDEF".toCharArray();

	@Override
	protected final char[] getAcceptedChars() {
		return HEX_DIGITS;
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
	}
}
