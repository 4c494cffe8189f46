/*
 * Thread-safe registry giving Java objects numeric handles for native code: insert stores under a
 * fresh handle, get and remove look it up, clone registers the object again.
 */
package uniffi.yggmail_mobile;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Maps the handles given to native code to Java objects. Handles are odd and never reused, so a
 * stale handle finds nothing.
 */
public final class UniffiHandleMap<T> {
  private final ConcurrentHashMap<Long, T> map = new ConcurrentHashMap<>();
  private final AtomicLong counter = new AtomicLong(1L);

  public final long insert(T obj) {
    // Atomic, starting at 1 and stepping by 2: handles 1, 3, 5 and so on.
    long handle = this.counter.getAndAdd(2L);
    this.map.put(handle, obj);
    return handle;
  }

  /**
   * A new handle for the same object; each handle is removed on its own.
   */
  public final long clone(long handle) {
    return insert(get(handle));
  }

  public final T get(long handle) {
    T obj = this.map.get(handle);
    if (obj == null) {
      // sneakyThrow never returns; its return type only lets it follow throw.
      throw sneakyThrow(new InternalException("UniffiHandleMap.get: Invalid handle"));
    }
    return obj;
  }

  public final T remove(long handle) {
    // Removing the same handle twice fails the second time, like an unknown handle.
    T obj = this.map.remove(handle);
    if (obj == null) {
      throw sneakyThrow(new InternalException("UniffiHandleMap: Invalid handle"));
    }
    return obj;
  }

  // Rethrows the checked InternalException without declaring it.
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    throw (E) thrown;
  }
}
