package unnamed;

import androidx.core.util.Consumer;

/**
 * Accepts one value (core's Consumer).
 */
public interface ValueConsumer extends Consumer {
}
