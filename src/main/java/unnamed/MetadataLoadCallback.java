package unnamed;

import unnamed.LibraryNames.LoadCallback;

/**
 * Declares no members of its own. Subclasses supply the onLoaded and onFailed behaviour of
 * LoadCallback.
 */
public abstract class MetadataLoadCallback extends LoadCallback {
}
