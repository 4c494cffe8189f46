package unnamed;

import java.util.logging.Logger;

import unnamed.LibraryNames.LogsBinding;

/**
 * Both the key class and the primitive class report ServiceApi. Each getPrimitive call builds a
 * new ServiceImpl around the given LogsBinding.
 */
public final class ServiceFactory implements KeyTypeWrapper {
    public static final Logger logger = Logger.getLogger(ServiceFactory.class.getName());
    public static final ServiceFactory INSTANCE = new ServiceFactory();

    @Override // unnamed.KeyTypeWrapper
    public Class getPrimitiveClass() {
        return ServiceApi.class;
    }

    @Override // unnamed.KeyTypeWrapper
    public Object createPrimitive(LogsBinding logsBinding) {
        return new ServiceImpl(logsBinding);
    }

    @Override // unnamed.KeyTypeWrapper
    public Class getProtoClass() {
        return ServiceApi.class;
    }
}
