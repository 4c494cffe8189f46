package unnamed;

import com.google.crypto.tink.shaded.protobuf.ByteString;

/**
 * Serialized message bytes (protobuf's ByteString).
 */
public final class ProtoBytes {
    public final ByteString bytes;

    public ProtoBytes(ByteString bytes) {
        this.bytes = bytes;
    }
}
