/*
 * Reads and writes lists of MailSummary, handing each element to FfiConverterTypeMailSummary with
 * the same count-then-items layout as the string list.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An i32 item count, then each MailSummary field by field.
 */
public final class FfiConverterSequenceTypeMailSummary implements FfiConverterRustBuffer<List<MailSummary>> {
  public static final FfiConverterSequenceTypeMailSummary INSTANCE = new FfiConverterSequenceTypeMailSummary();

  private FfiConverterSequenceTypeMailSummary() {}

  @Override
  public List<MailSummary> read(ByteBuffer buf) {
    // Elements come back in the order they were written. A count larger than the data makes a
    // later read run past the buffer and throw BufferUnderflowException.
    int len = buf.getInt();
    List<MailSummary> list = new ArrayList<>(len);
    for (int i = 0; i < len; i++) {
      list.add(FfiConverterTypeMailSummary.INSTANCE.read(buf));
    }
    return list;
  }

  @Override
  public long allocationSize(List<MailSummary> value) {
    // An empty list sizes to, and writes, only the 4-byte count.
    long sizeForLength = 4L;
    long sizeForItems = 0L;
    for (MailSummary item : value) {
      sizeForItems += FfiConverterTypeMailSummary.INSTANCE.allocationSize(item);
    }
    return sizeForLength + sizeForItems;
  }

  @Override
  public void write(List<MailSummary> value, ByteBuffer buf) {
    buf.putInt(value.size());
    for (MailSummary item : value) {
      FfiConverterTypeMailSummary.INSTANCE.write(item, buf);
    }
  }
}
