/*
 * Mutable slot for the single listener that a control's deferred on or off changes reach.
 */
package unnamed;

/**
 * A control whose on/off changes are passed to listener later (DeferredCall kind 0).
 */
public final class ToggleSource {
    public ToggleListener listener;
}
