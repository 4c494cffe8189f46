package unnamed;

/**
 * The key an ElementContext element is found by.
 */
public interface ContextKey {
}
