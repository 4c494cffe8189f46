package unnamed;

import java.security.GeneralSecurityException;

import unnamed.LibraryNames.LogsBinding;

public interface KeyTypeWrapper {
    Class getPrimitiveClass();

    /**
     * Throws GeneralSecurityException when no primitive can be built from input.
     */
    Object createPrimitive(LogsBinding input) throws GeneralSecurityException;

    Class getProtoClass();
}
