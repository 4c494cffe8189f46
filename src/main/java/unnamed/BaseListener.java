package unnamed;

/**
 * Base of ChatPollListener; declares nothing.
 */
public interface BaseListener {
}
