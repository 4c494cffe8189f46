package unnamed;

/**
 * Base of SerializableState; declares nothing.
 */
public abstract class BaseState {
}
