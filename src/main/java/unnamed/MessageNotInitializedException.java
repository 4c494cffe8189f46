/*
 * Unchecked, with one fixed message text; it carries no cause or detail.
 */
package unnamed;

/**
 * A message built with required fields missing (protobuf's UninitializedMessageException).
 */
public final class MessageNotInitializedException extends RuntimeException {
    public MessageNotInitializedException() {
        super("Message was missing required fields.");
    }
}
