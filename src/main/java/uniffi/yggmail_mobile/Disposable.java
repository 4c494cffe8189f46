/*
 * Lets callers release a native resource without knowing its concrete type.
 */
package uniffi.yggmail_mobile;

/**
 * Objects that hold a native resource released by destroy.
 */
public interface Disposable {
  void destroy();
}
