package unnamed;

/**
 * Marks a callable function reference.
 */
public interface CallableFunction {
}
