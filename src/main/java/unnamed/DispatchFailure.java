/*
 * Wraps the exception a coroutine dispatcher threw. The message names the dispatcher and the
 * context, and the original exception is kept as the cause.
 */
package unnamed;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * A dispatcher failed to take a task (kotlinx's DispatchException).
 */
public final class DispatchFailure extends RuntimeException {
    public DispatchFailure(Throwable cause, CoroutineDispatcher dispatcher, CoroutineContext context) {
        super("Coroutine dispatcher " + dispatcher + " threw an exception, context = " + context, cause);
    }
}
