package unnamed;

import java.util.logging.Logger;

import com.google.crypto.tink.PrimitiveSet;

/**
 * Both the key class and the primitive class report ServiceApi. Each getPrimitive call builds a
 * new ServiceImpl around the given PrimitiveSet.
 */
public final class ServiceFactory implements KeyTypeWrapper {
    public static final Logger logger = Logger.getLogger(ServiceFactory.class.getName());
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    @Override // unnamed.KeyTypeWrapper
    public Class getPrimitiveClass() {
        return ServiceApi.class;
    }

    @Override // unnamed.KeyTypeWrapper
    public Object createPrimitive(PrimitiveSet primitives) {
        return new ServiceImpl(primitives);
    }

    @Override // unnamed.KeyTypeWrapper
    public Class getProtoClass() {
        return ServiceApi.class;
    }
}
