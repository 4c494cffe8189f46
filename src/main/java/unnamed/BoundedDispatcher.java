/*
 * Limits how many of its tasks run at once on an underlying dispatcher. Every task goes into a
 * shared queue, and a new worker starts only while runningWorkers is below parallelism. Each
 * change to the count that depends on its current value is made under workerLock, so the count and
 * the queue are judged together. A worker takes its tasks from obtainTask and stops when that
 * returns null.
 */
package unnamed;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;

import unnamed.LibraryNames.KtChecks;

/**
 * Runs tasks on dispatcher with at most parallelism of them at once (kotlinx's
 * LimitedDispatcher). Each worker is a DispatchRunnable2 of kind 7 that takes queued tasks until
 * none is left.
 */
public final class BoundedDispatcher extends CoroutineDispatcher {
    public static final AtomicIntegerFieldUpdater<BoundedDispatcher> RUNNING_WORKERS =
            AtomicIntegerFieldUpdater.newUpdater(BoundedDispatcher.class, "runningWorkers");

    public final CoroutineDispatcher dispatcher;
    public final int parallelism;
    public final Object workerLock = new Object();
    public final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    public volatile int runningWorkers;

    public BoundedDispatcher(CoroutineDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
    }

    @Override
    public void dispatch(CoroutineContext context, Runnable block) {
        queue.add(block);
        // This check is lock-free because the block is already queued, so a running worker will
        // pick it up.
        if (runningWorkers >= parallelism) {
            return;
        }
        synchronized (workerLock) {
            // The count is checked again under the lock, since another dispatch may have taken the
            // last slot after the first check.
            if (runningWorkers >= parallelism) {
                return;
            }
            RUNNING_WORKERS.incrementAndGet(this);
        }
        Runnable task = obtainTask();
        if (task != null) {
            KtChecks.dispatchSafely(dispatcher, this, new DispatchRunnable2(task, this, (byte) 7, false));
        } else {
            synchronized (workerLock) {
                RUNNING_WORKERS.decrementAndGet(this);
            }
        }
    }

    /**
     * The next queued task, or null when the queue is empty (the worker then stops).
     */
    public Runnable obtainTask() {
        Runnable next = queue.poll();
        if (next == null) {
            // The worker gives up its slot under the lock and then looks at the queue again.
            // Without this, a task added by a dispatch that found all slots taken would be left
            // with no worker.
            synchronized (workerLock) {
                RUNNING_WORKERS.decrementAndGet(this);
                if (queue.isEmpty()) {
                    return null;
                }
                RUNNING_WORKERS.incrementAndGet(this);
            }
            return queue.poll();
        }
        return next;
    }
}
