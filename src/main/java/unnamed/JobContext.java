package unnamed;

import kotlin.coroutines.CoroutineContext;

/**
 * The coroutine context of a lifecycle-bound scope; cancelling it cancels its job.
 */
public interface JobContext extends CoroutineContext {
}
