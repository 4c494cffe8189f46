/*
 * Reads and writes a list of strings, handing each element to FfiConverterString's length-prefixed
 * form.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * An i32 item count, then each string with its own length prefix.
 */
public final class FfiConverterSequenceString implements FfiConverterRustBuffer<List<String>> {
  public static final FfiConverterSequenceString INSTANCE = new FfiConverterSequenceString();

  private FfiConverterSequenceString() {}

  @Override
  public List<String> read(ByteBuffer buf) {
    int len = buf.getInt();
    // The count sizes the list up front. A negative count makes ArrayList throw
    // IllegalArgumentException.
    List<String> list = new ArrayList<>(len);
    for (int i = 0; i < len; i++) {
      list.add(FfiConverterString.INSTANCE.read(buf));
    }
    return list;
  }

  @Override
  public long allocationSize(List<String> value) {
    // For example, ["ab", "c"] reserves 4 + (4+6) + (4+3) = 21 bytes. Only the 4 + 6 + 5 = 15
    // bytes actually written are kept.
    long sizeForLength = 4L;
    long sizeForItems = 0L;
    for (String item : value) {
      sizeForItems += FfiConverterString.INSTANCE.allocationSize(item);
    }
    return sizeForLength + sizeForItems;
  }

  @Override
  public void write(List<String> value, ByteBuffer buf) {
    buf.putInt(value.size());
    for (String item : value) {
      FfiConverterString.INSTANCE.write(item, buf);
    }
  }
}
