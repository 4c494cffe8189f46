package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.mp0;

/**
 * Unsigned 16-bit values such as the ports travel as 2 raw bytes with the bits unchanged. 65535
 * shows in Java as -1 and needs (value & 0xFFFF) to recover it.
 */
public final class FfiConverterUShort implements FfiConverter<mp0, Short> {
  public static final FfiConverterUShort INSTANCE = new FfiConverterUShort();

  private FfiConverterUShort() {}

  @Override
  public long allocationSize(mp0 value) {
    return allocationSize(value.a);
  }

  // The primitive overloads below work on the raw short without the wrapper.
  public long allocationSize(short value) {
    return 2L;
  }

  @Override
  public Short lower(mp0 value) {
    return lower(value.a);
  }

  public Short lower(short value) {
    return value;
  }

  @Override
  public mp0 lift(Short value) {
    return new mp0(lift(value.shortValue()));
  }

  public short lift(short value) {
    return value;
  }

  public short liftShortFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).a;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(short value) {
    return lowerIntoRustBuffer(new mp0(value));
  }

  @Override
  public mp0 read(ByteBuffer buf) {
    return new mp0(readShort(buf));
  }

  public short readShort(ByteBuffer buf) {
    return lift(buf.getShort());
  }

  @Override
  public void write(mp0 value, ByteBuffer buf) {
    write(value.a, buf);
  }

  public void write(short value, ByteBuffer buf) {
    buf.putShort(value);
  }
}
