/*
 * Converts the UShort wrapper to and from a raw 2-byte short. lift and lower pass values through
 * untouched, so an unsigned 16-bit value keeps its bits. Wrapper methods unwrap data and forward
 * to primitive overloads, and the RustBuffer helpers wrap a UShort around the inherited buffer
 * conversions.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.UShort;

public final class FfiConverterUShort implements FfiConverter<UShort, Short> {
  public static final FfiConverterUShort INSTANCE = new FfiConverterUShort();

  private FfiConverterUShort() {}

  @Override
  public long allocationSize(UShort value) {
    return allocationSize(value.data);
  }

  // The primitive overloads below work on the raw short without the wrapper.
  public long allocationSize(short value) {
    return 2L;
  }

  @Override
  public Short lower(UShort value) {
    return lower(value.data);
  }

  public Short lower(short value) {
    return value;
  }

  @Override
  public UShort lift(Short value) {
    return new UShort(lift(value.shortValue()));
  }

  public short lift(short value) {
    return value;
  }

  public short liftShortFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).data;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(short value) {
    return lowerIntoRustBuffer(new UShort(value));
  }

  @Override
  public UShort read(ByteBuffer buf) {
    return new UShort(readShort(buf));
  }

  public short readShort(ByteBuffer buf) {
    // getShort is signed, so a port such as 60000 arrives as -5536 and is kept that way. These are
    // the bits that FfiConverterTypeYggmailConfig reads into its two port fields.
    return lift(buf.getShort());
  }

  @Override
  public void write(UShort value, ByteBuffer buf) {
    write(value.data, buf);
  }

  public void write(short value, ByteBuffer buf) {
    buf.putShort(value);
  }
}
