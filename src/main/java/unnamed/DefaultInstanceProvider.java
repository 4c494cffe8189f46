/*
 * A single-method interface whose getDelegate returns a message object.
 */
package unnamed;

/**
 * Gives the default message of its type (protobuf's MessageLiteOrBuilder).
 */
public interface DefaultInstanceProvider {
    ProtoMessage getDelegate();
}
