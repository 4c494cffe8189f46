/*
 * A callback with no arguments, so a listener reads the icon's new state from its own references.
 */
package unnamed;

/**
 * Told when an end or start icon's state changes.
 */
public interface IconStateListener {
    void onIconStateChanged();
}
