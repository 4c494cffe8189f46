package unnamed;

/**
 * The receiver a FunctionReference runs when invoked.
 */
public interface ReferenceTarget {
    void run();
}
