/*
 * Holds the one listener that deferred on or off changes are forwarded to.
 */
package unnamed;

/**
 * Relays on/off changes to listener later (DeferredCall kind 1).
 */
public final class ToggleRelay {
    public ToggleListener listener;
}
