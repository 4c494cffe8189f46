package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.ip0;

/**
 * Unsigned 32-bit values travel as 4 raw bytes with no range check. A count of 4294967295 shows in
 * Java as -1 unless widened with Integer.toUnsignedLong.
 */
public final class FfiConverterUInt implements FfiConverter<ip0, Integer> {
  public static final FfiConverterUInt INSTANCE = new FfiConverterUInt();

  private FfiConverterUInt() {}

  @Override
  public long allocationSize(ip0 value) {
    return allocationSize(value.a);
  }

  // The primitive overloads below work on the raw int without the wrapper.
  public long allocationSize(int value) {
    return 4L;
  }

  @Override
  public Integer lower(ip0 value) {
    return lower(value.a);
  }

  public Integer lower(int value) {
    return value;
  }

  @Override
  public ip0 lift(Integer value) {
    return new ip0(lift(value.intValue()));
  }

  public int lift(int value) {
    return value;
  }

  public int liftIntFromRustBuffer(RustBuffer.ByValue value) {
    return liftFromRustBuffer(value).a;
  }

  public RustBuffer.ByValue lowerIntoRustBuffer(int value) {
    return lowerIntoRustBuffer(new ip0(value));
  }

  @Override
  public ip0 read(ByteBuffer buf) {
    return new ip0(readInt(buf));
  }

  public int readInt(ByteBuffer buf) {
    return lift(buf.getInt());
  }

  @Override
  public void write(ip0 value, ByteBuffer buf) {
    write(value.a, buf);
  }

  public void write(int value, ByteBuffer buf) {
    buf.putInt(value);
  }
}
