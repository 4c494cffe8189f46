/*
 * Single-method callback that receives the new boolean on or off state whenever a control changes.
 */
package unnamed;

/**
 * Told of a new on/off state.
 */
public interface ToggleListener {
    void onToggle(boolean on);
}
