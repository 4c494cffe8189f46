/*
 * LifecycleRegistry that copies its current state into a plain public field after every event and
 * every explicit state change. Callers can then read state without a method call, and the field
 * starts at INITIALIZED.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A LifecycleRegistry that also keeps its current state in the field state.
 */
public class TrackedLifecycle extends LifecycleRegistry {
    public Lifecycle.State state = Lifecycle.State.INITIALIZED;

    public TrackedLifecycle(LifecycleOwner owner) {
        super(owner);
    }

    @Override
    public void handleLifecycleEvent(Lifecycle.Event event) {
        super.handleLifecycleEvent(event);
        // The state is read back from the registry rather than worked out from the event, so the
        // field matches whatever state the registry actually moved to.
        state = getCurrentState();
    }

    @Override
    public void setCurrentState(Lifecycle.State newState) {
        super.setCurrentState(newState);
        state = getCurrentState();
    }
}
