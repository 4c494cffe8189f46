/*
 * Holds the state of one spring animation.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One running spring animation (dynamicanimation's SpringAnimation): its value and velocity, the
 * spring, a final position to switch to (pendingPosition, Float.MAX_VALUE for none), and the
 * IndicatorHolders told when it ends.
 */
public class SpringMotion {
    public final SpringModel spring = new SpringModel();
    /**
     * Raw list of the listeners to notify when the animation ends.
     */
    public final ArrayList endListeners = new ArrayList();
    public float value;
    public float velocity;
    /**
     * Float.MAX_VALUE means no pending target.
     */
    public float pendingPosition = Float.MAX_VALUE;
    public long lastFrameTime;
    public boolean restart;
    public boolean active;
    public boolean scheduled;

    /**
     * Applies an animated value.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
