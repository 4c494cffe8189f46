package unnamed;

import java.util.HashMap;

/**
 * Start times of delayed animations, keyed by the animation.
 */
public final class TimestampMap extends HashMap {
}
