/*
 * Performs the atomic field updates behind AtomicStateHelper through five
 * AtomicReferenceFieldUpdaters supplied at construction. The two setters use lazySet, an ordered
 * write that other threads may not see at once. The three cas methods loop on compareAndSet and
 * give up only when the field no longer holds the expected value.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import unnamed.LibraryNames.Listeners;

public final class UpdaterAtomicHelper extends AtomicStateHelper {
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater headUpdater;
    public final AtomicReferenceFieldUpdater listenersUpdater;

    /**
     * Parameter order differs from field order: thread, next, head, listeners, value. Callers must
     * pass the updaters in this order.
     */
    public UpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater headUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.headUpdater = headUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override // unnamed.AtomicStateHelper
    public void setNext(Waiter node, Waiter next) {
        this.nextUpdater.lazySet(node, next);
    }

    @Override // unnamed.AtomicStateHelper
    public void setThread(Waiter node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }

    @Override // unnamed.AtomicStateHelper
    public boolean casListeners(BaseRecord future, Listeners expect) {
        // Always swaps in Listeners.TOMBSTONE, not a caller-supplied value. True means this call
        // replaced expect.
        while (!this.listenersUpdater.compareAndSet(future, expect, Listeners.TOMBSTONE)) {
            if (this.listenersUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override // unnamed.AtomicStateHelper
    public boolean casValue(BaseRecord future, Object expect, Object update) {
        // Retries while the field still equals expect, so false means another value was there.
        while (!this.valueUpdater.compareAndSet(future, expect, update)) {
            if (this.valueUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }

    @Override // unnamed.AtomicStateHelper
    public boolean casWaiters(BaseRecord future, Waiter expect, Waiter update) {
        while (!this.headUpdater.compareAndSet(future, expect, update)) {
            if (this.headUpdater.get(future) != expect) {
                return false;
            }
        }
        return true;
    }
}
