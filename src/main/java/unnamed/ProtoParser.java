package unnamed;

/**
 * A message parser (protobuf's Parser).
 */
public interface ProtoParser {
}
