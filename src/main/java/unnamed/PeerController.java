/*
 * Holds the monitor's shared state. PeerTask checks the monitoring flag and the worker handler
 * before each poll and reads the activity reference on the worker thread. A main-thread handler
 * carries the results and the repeating poll.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * Peer monitor of the main screen. MainActivity starts it in onResume (worker thread, listener,
 * first poll) and stops it in onPause; each poll reads the node's peers on the worker and posts
 * DispatchRunnable kind 8 to the main thread, which draws the peer cards.
 */
public final class PeerController {
    /** Time between two polls while monitoring. */
    public static final long POLL_INTERVAL_MS = 5000L;

    public boolean isMonitoring;
    /**
     * volatile so the worker thread sees the latest reference without locking.
     */
    public volatile MainActivityRef activityRef;
    public Handler workerHandler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public HandlerThread handlerThread;
    // Runs on the main thread: asks the worker for a poll, then re-arms itself while monitoring.
    public final Runnable pollRunnable = new PeerTask(this, (byte) 3);
}
