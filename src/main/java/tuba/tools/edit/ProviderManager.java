package tuba.tools.edit;

import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import tuba.tools.files.EditorException;

/**
 * Process-wide map from path to UndoableFile, so each path has one provider and its pending edits.
 */
public final class ProviderManager {

    private static ProviderManager instance;
    private HashMap providers = new HashMap();

    private ProviderManager() {
    }

    /**
     * @return the unique instance of this class
     */
    public static synchronized ProviderManager getInstance() {
        // Lazy creation, synchronized so two callers can't create two instances.
        if (instance == null) {
            instance = new ProviderManager();
        }
        return instance;
    }

    /**
     * Restore file provider mapping
     * @param data the data
     */
    public final void restoreState(Bundle data) {
        if (data != null && data.containsKey("ProviderManager.data")) {
            // Replaces the whole map; a null bundle, or one without the map, is ignored. raf and
            // the listener are transient, so restored providers reopen the file on first read and
            // need their listener set again.
            providers = (HashMap) data.getSerializable("ProviderManager.data");
        }
    }

    /**
     * @param filepath the path to check
     * @return true if a provider is attached to given path else false
     */
    public final boolean hasProvider(String filepath) {
        return providers.containsKey(filepath);
    }

    /**
     * Get a provider attached to given path.
     * @param filepath the path
     * @return the provider attached to this path
     * @throws IOException
     * @throws EditorException
     */
    public final UndoableFile getProvider(String filepath) throws IOException, EditorException{
        // Keys are exact path strings, so different spellings of one file get separate providers.
        // If the constructor throws, nothing is stored.
        UndoableFile response = (UndoableFile) providers.get(filepath);
        if(response == null) {
            response = new UndoableFile(new File(filepath));
            providers.put(filepath, response);
        }
        return response;
    }

    /**
     * Saves providers mapping
     * @param data the data bag
     */
    public final void saveState(Bundle data) {
        if (data != null) {
            // Stored under the same key that restoreState reads.
            data.putSerializable("ProviderManager.data", providers);
        }
    }

    /**
     * Remove the provider attached to given path.
     * @param filepath the path to search for.
     * @return the underlying provider
     */
    public final UndoableFile removeProvider(String filepath) {
        // Closes before removing, which also discards the pending edits of the provider that is
        // returned.
        UndoableFile result = (UndoableFile) providers.get(filepath);
        if (result != null) {
            result.close();
        }
        return (UndoableFile) providers.remove(filepath);
    }
}
