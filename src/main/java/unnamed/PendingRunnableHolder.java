package unnamed;

/**
 * Holds one task to run once.
 */
public final class PendingRunnableHolder {
    public Runnable pending;
}
