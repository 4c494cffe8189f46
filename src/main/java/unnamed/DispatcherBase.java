package unnamed;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * The dispatcher a BoundedDispatcher hands its work to (kotlinx's CoroutineDispatcher).
 */
public abstract class DispatcherBase extends CoroutineDispatcher {
}
