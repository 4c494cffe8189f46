/*
 * Converts the ULong wrapper to and from a raw 8-byte long. lift and lower are identities, so
 * unsigned 64-bit values keep their bits across the boundary. Methods taking the wrapper unwrap
 * data and forward to the primitive overloads, and the RustBuffer helpers wrap or unwrap a ULong
 * around the inherited buffer conversions.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.ULong;

public final class FfiConverterULong implements FfiConverter<ULong, Long> {
  public static final FfiConverterULong INSTANCE = new FfiConverterULong();

  private FfiConverterULong() {}

  @Override
  public long allocationSize(ULong value) {
    return allocationSize(value.data);
  }

  // The primitive overloads below work on the raw long without the wrapper.
  public long allocationSize(long value) {
    return 8L;
  }

  @Override
  public Long lower(ULong value) {
    return lower(value.data);
  }

  public Long lower(long value) {
    return value;
  }

  @Override
  public ULong lift(Long value) {
    return new ULong(lift(value.longValue()));
  }

  public long lift(long value) {
    return value;
  }

  public long liftLongFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).data;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(long value) {
    return lowerIntoRustBuffer(new ULong(value));
  }

  @Override
  public ULong read(ByteBuffer buf) {
    return new ULong(readLong(buf));
  }

  public long readLong(ByteBuffer buf) {
    // getLong is signed, so any value with the top bit set arrives negative and stays that way,
    // because lift does no conversion.
    return lift(buf.getLong());
  }

  @Override
  public void write(ULong value, ByteBuffer buf) {
    write(value.data, buf);
  }

  public void write(long value, ByteBuffer buf) {
    buf.putLong(value);
  }
}
