/*
 * Runs every queued event once and empties the queue. Events are copied out before they run, so an
 * event queued during dispatch waits for the next call. Each queued event must be a Runnable.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Queued events, delivered together by dispatch.
 */
public final class EventDispatcher {
    public final ArrayList pending = new ArrayList();

    public static void dispatch(EventDispatcher dispatcher) {
        ArrayList events = new ArrayList(dispatcher.pending);
        dispatcher.pending.clear();
        for (Object event : events) {
            ((Runnable) event).run();
        }
    }
}
