package tuba.tools.ui;

/**
 * Receives the bytes entered in a value dialog, with the state of its checkbox.
 */
public interface ByteDataCallback {
    public void onData(byte[] data, boolean checked);
}
