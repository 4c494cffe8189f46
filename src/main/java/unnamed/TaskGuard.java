/*
 * Wraps a Semaphore so that the code ending a guarded task gives back one permit with a single
 * call.
 */
package unnamed;

import java.util.concurrent.Semaphore;

/**
 * A permit held while a task runs (DispatchRunnable kind 0 releases it when the task ends).
 */
public final class TaskGuard {
    public final Semaphore permits;

    public TaskGuard(Semaphore permits) {
        this.permits = permits;
    }

    public void release() {
        permits.release();
    }
}
