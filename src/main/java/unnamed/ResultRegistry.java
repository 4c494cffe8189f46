package unnamed;

import android.os.Bundle;

import java.util.HashMap;

/**
 * activity's ActivityResultRegistry state: callbacks by key, results that arrived while no
 * callback was started (raw in pendingResults, parsed in parsedPendingResults).
 */
public class ResultRegistry {
    public final HashMap keyToCallback = new HashMap();
    public final Bundle pendingResults = new Bundle();
    public final HashMap parsedPendingResults = new HashMap();

    /**
     * Forgets the key: its callback and any result still waiting for it.
     */
    public void unregister(String key) {
        keyToCallback.remove(key);
        parsedPendingResults.remove(key);
        pendingResults.remove(key);
    }
}
