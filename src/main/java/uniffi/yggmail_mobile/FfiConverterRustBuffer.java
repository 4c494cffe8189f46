/*
 * Routes lift and lower through the buffer-level helpers, so implementers supply only read, write
 * and allocationSize.
 */
package uniffi.yggmail_mobile;

/**
 * For types that cross the boundary serialized in a RustBuffer.
 */
public interface FfiConverterRustBuffer<KotlinType> extends FfiConverter<KotlinType, RustBuffer.ByValue> {
  @Override
  default KotlinType lift(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value);
  }

  @Override
  default RustBuffer.ByValue lower(KotlinType value) {
    return lowerIntoRustBuffer(value);
  }
}
