package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.hp0;

/**
 * Unsigned 8-bit values travel as one raw byte, and lift and lower pass the bits through
 * unchanged. So 200 is held in Java as -56 and needs (value & 0xFF) to recover it.
 */
public final class FfiConverterUByte implements FfiConverter<hp0, Byte> {
  public static final FfiConverterUByte INSTANCE = new FfiConverterUByte();

  private FfiConverterUByte() {}

  @Override
  public long allocationSize(hp0 value) {
    return allocationSize(value.a);
  }

  // The primitive overloads below work on the raw byte without the wrapper.
  public long allocationSize(byte value) {
    return 1L;
  }

  @Override
  public Byte lower(hp0 value) {
    return lower(value.a);
  }

  public Byte lower(byte value) {
    return value;
  }

  @Override
  public hp0 lift(Byte value) {
    return new hp0(lift(value.byteValue()));
  }

  public byte lift(byte value) {
    return value;
  }

  public byte liftByteFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).a;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(byte value) {
    return lowerIntoRustBuffer(new hp0(value));
  }

  @Override
  public hp0 read(ByteBuffer buf) {
    return new hp0(readByte(buf));
  }

  public byte readByte(ByteBuffer buf) {
    return lift(buf.get());
  }

  @Override
  public void write(hp0 value, ByteBuffer buf) {
    write(value.a, buf);
  }

  public void write(byte value, ByteBuffer buf) {
    buf.put(value);
  }
}
