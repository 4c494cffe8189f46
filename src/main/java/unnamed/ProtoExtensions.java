package unnamed;

import com.google.crypto.tink.shaded.protobuf.ExtensionRegistryLite;

/**
 * The extensions a parse may meet (protobuf's ExtensionRegistryLite).
 */
public final class ProtoExtensions {
    public final ExtensionRegistryLite registry;

    public ProtoExtensions(ExtensionRegistryLite registry) {
        this.registry = registry;
    }
}
