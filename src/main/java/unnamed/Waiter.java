/*
 * Node in a linked chain of threads blocked on a future; each node records the thread that created
 * it, and both links are volatile so other threads can see them.
 */
package unnamed;

/**
 * A thread waiting on a future, linked to the next waiter.
 */
public final class Waiter {
    public volatile Thread thread;
    public volatile Waiter next;

    public Waiter() {
        this.thread = Thread.currentThread();
    }
}
