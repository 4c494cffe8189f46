package unnamed;

import com.google.crypto.tink.PrimitiveSet;

/**
 * The ServiceApi ServiceFactory returns: it wraps the set of primitives it was built from.
 */
public final class ServiceImpl implements ServiceApi {
    public final PrimitiveSet primitives;

    public ServiceImpl(PrimitiveSet primitives) {
        this.primitives = primitives;
    }
}
