package unnamed;

/**
 * Base of ConfigListener; declares nothing.
 */
public interface ListenerBase {
}
