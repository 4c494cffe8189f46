package unnamed;

import com.google.crypto.tink.shaded.protobuf.InvalidProtocolBufferException;

/**
 * Bytes that are no valid message (protobuf's InvalidProtocolBufferException).
 */
public final class ProtoParseException extends InvalidProtocolBufferException {
    public ProtoParseException(String message) {
        super(message);
    }
}
