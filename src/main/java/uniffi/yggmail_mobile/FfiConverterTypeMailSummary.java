/*
 * Converts one MailSummary to and from its field-by-field buffer form, with each field handled by
 * its own converter.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

/**
 * Serializes MailSummary: id, from, subject (strings), then timestamp (u64). read, allocationSize
 * and write must keep this order.
 */
public final class FfiConverterTypeMailSummary implements FfiConverterRustBuffer<MailSummary> {
  public static final FfiConverterTypeMailSummary INSTANCE = new FfiConverterTypeMailSummary();

  private FfiConverterTypeMailSummary() {}

  @Override
  public MailSummary read(ByteBuffer buf) {
    // Java evaluates arguments left to right, so the three string reads fill id, from and subject
    // in the same order write stores them.
    return new MailSummary(
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterULong.INSTANCE.readLong(buf)
    );
  }

  @Override
  public long allocationSize(MailSummary value) {
    // The sum of per-field upper bounds. For example, id "a", from "b" and an empty subject give 7
    // + 7 + 4 bytes, plus the timestamp's size.
    long sizeForField1 = FfiConverterString.INSTANCE.allocationSize(value.getId());
    long sizeForField2 = FfiConverterString.INSTANCE.allocationSize(value.getFrom());
    long sizeForField3 = FfiConverterString.INSTANCE.allocationSize(value.getSubject());
    long sizeForField4 = FfiConverterULong.INSTANCE.allocationSize(value.getTimestamp());
    return sizeForField1 + sizeForField2 + sizeForField3 + sizeForField4;
  }

  @Override
  public void write(MailSummary value, ByteBuffer buf) {
    FfiConverterString.INSTANCE.write(value.getId(), buf);
    FfiConverterString.INSTANCE.write(value.getFrom(), buf);
    FfiConverterString.INSTANCE.write(value.getSubject(), buf);
    FfiConverterULong.INSTANCE.write(value.getTimestamp(), buf);
  }
}
