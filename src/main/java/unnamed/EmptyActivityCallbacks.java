package unnamed;

import androidx.lifecycle.EmptyActivityLifecycleCallbacks;

/**
 * Activity lifecycle callbacks that do nothing unless overridden (lifecycle's
 * EmptyActivityLifecycleCallbacks).
 */
public abstract class EmptyActivityCallbacks extends EmptyActivityLifecycleCallbacks {
}
