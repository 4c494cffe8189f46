package unnamed;

import unnamed.LibraryNames.ResultCallback;

/**
 * A registered result callback with the contract that parses its results.
 */
public final class CallbackEntry {
    public final ResultCallback callback;
    public final ResultContract contract;

    public CallbackEntry(ResultCallback callback, ResultContract contract) {
        this.callback = callback;
        this.contract = contract;
    }
}
