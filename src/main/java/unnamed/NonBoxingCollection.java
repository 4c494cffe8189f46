package unnamed;

/**
 * Marks a list of primitives that stores them unboxed (protobuf's
 * PrimitiveNonBoxingCollection).
 */
public interface NonBoxingCollection {
}
