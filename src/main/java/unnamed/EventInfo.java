package unnamed;

import androidx.lifecycle.LifecycleOwner;

/**
 * The source of a lifecycle event passed to an annotated observer method.
 */
public interface EventInfo extends LifecycleOwner {
}
