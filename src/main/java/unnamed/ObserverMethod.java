package unnamed;

import java.lang.reflect.Method;

/**
 * An annotated observer method and how it is called: a is the number of arguments (0, 1 with the
 * source, 2 with source and event), b the method (lifecycle's MethodReference).
 */
public final class ObserverMethod {
    public final byte a;
    public final Method b;

    public ObserverMethod(byte callType, Method method) {
        this.a = callType;
        this.b = method;
        method.setAccessible(true);
    }
}
