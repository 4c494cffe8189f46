package unnamed;

/**
 * Base of ChatPollHandler; declares nothing.
 */
public abstract class BaseHandler {
}
