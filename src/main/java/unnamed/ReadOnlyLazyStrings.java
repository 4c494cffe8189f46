package unnamed;

import java.util.AbstractList;

/**
 * A read-only view of a LazyStrings (protobuf's UnmodifiableLazyStringList).
 */
public final class ReadOnlyLazyStrings extends AbstractList {
    public final LazyStrings delegate;

    public ReadOnlyLazyStrings(LazyStrings delegate) {
        this.delegate = delegate;
    }

    @Override
    public Object get(int index) {
        return delegate.get(index);
    }

    @Override
    public int size() {
        return delegate.size();
    }
}
