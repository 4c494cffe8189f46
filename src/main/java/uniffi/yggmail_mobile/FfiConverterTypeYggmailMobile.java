/*
 * Passes a YggmailMobile object across the boundary as a 64-bit handle. lower obtains a cloned
 * handle from the object, and lift wraps a handle in a new YggmailMobile. As a result, read and
 * write only move that 8-byte long.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

public final class FfiConverterTypeYggmailMobile implements FfiConverter<YggmailMobile, Long> {
  public static final FfiConverterTypeYggmailMobile INSTANCE = new FfiConverterTypeYggmailMobile();

  private FfiConverterTypeYggmailMobile() {}

  @Override
  public long allocationSize(YggmailMobile ignored) {
    return 8L;
  }

  @Override
  public Long lower(YggmailMobile value) {
    return value.uniffiCloneHandle();
  }

  @Override
  public YggmailMobile lift(Long value) {
    return lift(value.longValue());
  }

  public YggmailMobile lift(long value) {
    return new YggmailMobile(UniffiWithHandle.INSTANCE, value);
  }

  @Override
  public YggmailMobile read(ByteBuffer buf) {
    return lift(buf.getLong());
  }

  @Override
  public void write(YggmailMobile value, ByteBuffer buf) {
    buf.putLong(lower(value));
  }
}
