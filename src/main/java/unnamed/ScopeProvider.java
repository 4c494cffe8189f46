package unnamed;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineScope;

/**
 * A coroutine scope whose context is getObserver().
 */
public interface ScopeProvider extends CoroutineScope {
    CoroutineContext getObserver();

    @Override
    default CoroutineContext getCoroutineContext() {
        return getObserver();
    }
}
