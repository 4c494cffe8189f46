package unnamed;

import androidx.concurrent.futures.AbstractResolvableFuture;

/**
 * concurrent-futures' AbstractResolvableFuture, the base of DefaultRecord (ResolvableFuture).
 */
public abstract class BaseRecord extends AbstractResolvableFuture {
}
