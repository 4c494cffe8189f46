package unnamed;

/**
 * Marks the reflected form of a function reference.
 */
public interface ReflectedFunction {
}
