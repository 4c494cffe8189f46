/*
 * An abstract completion handler: subclasses say whether cancellation reaches them and react to a
 * failure cause.
 */
package unnamed;

/**
 * A handler run when a job completes (kotlinx's JobNode).
 */
public abstract class CompletionNode {
    public abstract boolean isCancellable();

    public abstract void onFailure(Throwable cause);
}
