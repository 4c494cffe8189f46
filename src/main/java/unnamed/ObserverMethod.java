/*
 * Pairs a reflected method with its argument count, so that a caller knows what to pass when
 * invoking it.
 */
package unnamed;

import java.lang.reflect.Method;

/**
 * An annotated observer method and how it is called: callType is the number of arguments (0, 1
 * with the source, 2 with source and event) (lifecycle's MethodReference).
 */
public final class ObserverMethod {
    public final byte callType;
    public final Method method;

    public ObserverMethod(byte callType, Method method) {
        this.callType = callType;
        this.method = method;
        // Done once here so that later reflective calls also work on methods that are not public.
        method.setAccessible(true);
    }
}
