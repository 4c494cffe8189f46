/*
 * Converts the UByte wrapper to and from a single raw byte. lift and lower are identity
 * operations, so the unsigned value travels as the same 8 bits. Each wrapper method unwraps data
 * and delegates to a primitive overload, which lets callers avoid creating a UByte.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.UByte;

public final class FfiConverterUByte implements FfiConverter<UByte, Byte> {
  public static final FfiConverterUByte INSTANCE = new FfiConverterUByte();

  private FfiConverterUByte() {}

  @Override
  public long allocationSize(UByte value) {
    return allocationSize(value.data);
  }

  // The primitive overloads below work on the raw byte without the wrapper.
  public long allocationSize(byte value) {
    return 1L;
  }

  @Override
  public Byte lower(UByte value) {
    return lower(value.data);
  }

  public Byte lower(byte value) {
    return value;
  }

  @Override
  public UByte lift(Byte value) {
    return new UByte(lift(value.byteValue()));
  }

  public byte lift(byte value) {
    return value;
  }

  public byte liftByteFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).data;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(byte value) {
    return lowerIntoRustBuffer(new UByte(value));
  }

  @Override
  public UByte read(ByteBuffer buf) {
    return new UByte(readByte(buf));
  }

  public byte readByte(ByteBuffer buf) {
    // ByteBuffer.get returns a signed byte, so bits 0xC8 arrive as -56 and are kept as they are,
    // with no sign conversion.
    return lift(buf.get());
  }

  @Override
  public void write(UByte value, ByteBuffer buf) {
    write(value.data, buf);
  }

  public void write(byte value, ByteBuffer buf) {
    buf.put(value);
  }
}
