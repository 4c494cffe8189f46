package unnamed;

import androidx.core.util.Consumer;

/**
 * A listener that accepts one value (core's Consumer).
 */
public interface EventConsumer extends Consumer {
}
