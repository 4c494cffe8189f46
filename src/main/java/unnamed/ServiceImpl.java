package unnamed;

import unnamed.LibraryNames.LogsBinding;

/**
 * The ServiceApi ServiceFactory returns: it wraps the set of primitives it was built from.
 */
public final class ServiceImpl implements ServiceApi {
    public final LogsBinding primitives;

    public ServiceImpl(LogsBinding primitives) {
        this.primitives = primitives;
    }
}
