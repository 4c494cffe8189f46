package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.jp0;

/**
 * Unsigned 64-bit values travel as 8 raw bytes with the bits unchanged. Values from 2^63 upward
 * appear negative in Java, so compare and print them with Long's unsigned helpers.
 */
public final class FfiConverterULong implements FfiConverter<jp0, Long> {
  public static final FfiConverterULong INSTANCE = new FfiConverterULong();

  private FfiConverterULong() {}

  @Override
  public long allocationSize(jp0 value) {
    return allocationSize(value.a);
  }

  // The primitive overloads below work on the raw long without the wrapper.
  public long allocationSize(long value) {
    return 8L;
  }

  @Override
  public Long lower(jp0 value) {
    return lower(value.a);
  }

  public Long lower(long value) {
    return value;
  }

  @Override
  public jp0 lift(Long value) {
    return new jp0(lift(value.longValue()));
  }

  public long lift(long value) {
    return value;
  }

  public long liftLongFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).a;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(long value) {
    return lowerIntoRustBuffer(new jp0(value));
  }

  @Override
  public jp0 read(ByteBuffer buf) {
    return new jp0(readLong(buf));
  }

  public long readLong(ByteBuffer buf) {
    return lift(buf.getLong());
  }

  @Override
  public void write(jp0 value, ByteBuffer buf) {
    write(value.a, buf);
  }

  public void write(long value, ByteBuffer buf) {
    buf.putLong(value);
  }
}
