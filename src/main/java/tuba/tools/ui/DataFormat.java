package tuba.tools.ui;

/**
 * The forms a value can be entered in: hex digits, unsigned decimal or text.
 */
public enum DataFormat {
    BINARY,
    DECIMAL,
    ASCII
}
