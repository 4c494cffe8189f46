/*
 * Passes a PickListener to native code as a numeric handle taken from one shared handle map.
 */
package uniffi.yggmail_mobile;

/**
 * A PickListener crosses as a handle into the handle map; native code calls back through the
 * vtable and releases the handle with uniffiFree.
 */
public final class FfiConverterTypePickListener {
  public static final FfiConverterTypePickListener INSTANCE = new FfiConverterTypePickListener();

  private final UniffiHandleMap<PickListener> handleMap = new UniffiHandleMap<>();

  private FfiConverterTypePickListener() {}

  public final UniffiHandleMap<PickListener> getHandleMap() {
    return this.handleMap;
  }

  public final Long lower(PickListener value) {
    // getHandleMap returns this same map, so the callback side finds what lower inserted.
    return this.handleMap.insert(value);
  }
}
