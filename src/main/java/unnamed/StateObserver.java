package unnamed;

import androidx.lifecycle.LifecycleEventObserver;

/**
 * An observer told of every lifecycle event (lifecycle's LifecycleEventObserver).
 */
public interface StateObserver extends LifecycleEventObserver {
}
