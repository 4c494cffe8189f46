/*
 * Pairs a registered ActivityResultCallback with the ResultContract its results are parsed by;
 * both are fixed at construction.
 */
package unnamed;

import androidx.activity.result.ActivityResultCallback;

/**
 * A registered result callback with the contract that parses its results.
 */
public final class CallbackEntry {
    public final ActivityResultCallback callback;
    public final ResultContract contract;

    public CallbackEntry(ActivityResultCallback callback, ResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
