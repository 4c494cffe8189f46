package unnamed;

/**
 * The parser a generated message hands out (protobuf's DefaultInstanceBasedParser); parsing goes
 * through ProtoMessage.parseMessage.
 */
public final class DefaultProtoParser implements ProtoParser {
}
