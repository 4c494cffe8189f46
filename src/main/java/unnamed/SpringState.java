/*
 * Holds the result of SpringModel.advance; position already includes the final position.
 */
package unnamed;

/**
 * A spring's position and velocity after one step.
 */
public final class SpringState {
    public float position;
    public float velocity;
}
