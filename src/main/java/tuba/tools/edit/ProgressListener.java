/*
 * Callback for progress values reported while edited content is copied to a file.
 */
package tuba.tools.edit;

public interface ProgressListener {
    /**
     * Gets 0 first and 100 last, even when the copy fails.
     */
    void onProgress(int progressVal);
}
