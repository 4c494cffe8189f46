/*
 * Names the lifecycle event, such as ON_START, that an observer method is tied to.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;

/**
 * The lifecycle event an annotated observer method is registered for.
 */
public final class EventType {
    public final Lifecycle.Event event;

    public EventType(Lifecycle.Event event) {
        this.event = event;
    }
}
