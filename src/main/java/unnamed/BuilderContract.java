package unnamed;

/**
 * A message builder (protobuf's MessageLite.Builder).
 */
public interface BuilderContract {
}
