/*
 * Contract for building one primitive from a Tink PrimitiveSet and reporting the classes involved.
 */
package unnamed;

import java.security.GeneralSecurityException;

import com.google.crypto.tink.PrimitiveSet;

public interface KeyTypeWrapper {
    Class getPrimitiveClass();

    Object createPrimitive(PrimitiveSet input) throws GeneralSecurityException;

    Class getProtoClass();
}
