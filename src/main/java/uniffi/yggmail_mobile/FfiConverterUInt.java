/*
 * Converts the UInt wrapper to and from a raw 4-byte int. lift and lower return their input
 * unchanged, so the unsigned value crosses the boundary as the same 32 bits. Wrapper-typed methods
 * unwrap data and delegate to the primitive overloads that readers such as
 * FfiConverterTypeYggmailState call directly.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.UInt;

public final class FfiConverterUInt implements FfiConverter<UInt, Integer> {
  public static final FfiConverterUInt INSTANCE = new FfiConverterUInt();

  private FfiConverterUInt() {}

  @Override
  public long allocationSize(UInt value) {
    return allocationSize(value.data);
  }

  // The primitive overloads below work on the raw int without the wrapper.
  public long allocationSize(int value) {
    return 4L;
  }

  @Override
  public Integer lower(UInt value) {
    return lower(value.data);
  }

  public Integer lower(int value) {
    return value;
  }

  @Override
  public UInt lift(Integer value) {
    return new UInt(lift(value.intValue()));
  }

  public int lift(int value) {
    return value;
  }

  public int liftIntFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).data;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(int value) {
    return lowerIntoRustBuffer(new UInt(value));
  }

  @Override
  public UInt read(ByteBuffer buf) {
    return new UInt(readInt(buf));
  }

  public int readInt(ByteBuffer buf) {
    // getInt is signed, so a count above 2147483647 arrives negative and is passed on unchanged.
    // The wrapper carries the bits, not a reinterpreted value.
    return lift(buf.getInt());
  }

  @Override
  public void write(UInt value, ByteBuffer buf) {
    write(value.data, buf);
  }

  public void write(int value, ByteBuffer buf) {
    buf.putInt(value);
  }
}
