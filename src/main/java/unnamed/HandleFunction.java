/*
 * A callback that receives a native handle as a long and may return any result.
 */
package unnamed;

/**
 * A function given a cloned native handle, as used by callWithHandle.
 */
public interface HandleFunction {
    Object apply(long handle);
}
