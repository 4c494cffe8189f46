/*
 * Keeps a fixed reference to one activity for the listener to reach; it is typed Object, so
 * readers must cast it.
 */
package unnamed;

/**
 * The peer monitor's listener: holds the activity whose peer cards DispatchRunnable kind 8 draws.
 */
public final class MainActivityRef {
    public final Object activity;

    // The flag of the merged constructor carries no state for the monitor role.
    public MainActivityRef(Object activity, boolean unused) {
        this.activity = activity;
    }
}
