/*
 * Declares plain writes on waiter nodes and compare-and-set operations on a future's value,
 * waiters and listeners, leaving how each update is made atomic to the implementation.
 */
package unnamed;

/**
 * The atomic field operations of AbstractResolvableFuture (its AtomicHelper).
 */
public abstract class AtomicStateHelper {
    public abstract void setNext(Waiter node, Waiter next);

    public abstract void setThread(Waiter node, Thread thread);

    public abstract boolean casListeners(BaseRecord future, unnamed.LibraryNames.Listeners expect);

    public abstract boolean casValue(BaseRecord future, Object expect, Object update);

    public abstract boolean casWaiters(BaseRecord future, Waiter expect, Waiter update);
}
