/*
 * Singleton marker type; the private constructor keeps INSTANCE the only value.
 */
package uniffi.yggmail_mobile;

/**
 * Marker for building an object with no native handle behind it.
 */
public final class NoHandle {
  public static final NoHandle INSTANCE = new NoHandle();

  private NoHandle() {}
}
