/*
 * Reads and writes lists of UByte, handing each element to FfiConverterUByte.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.UByte;

/**
 * An i32 item count, then one byte per item.
 */
public final class FfiConverterSequenceUByte implements FfiConverterRustBuffer<List<UByte>> {
  public static final FfiConverterSequenceUByte INSTANCE = new FfiConverterSequenceUByte();

  private FfiConverterSequenceUByte() {}

  @Override
  public List<UByte> read(ByteBuffer buf) {
    int len = buf.getInt();
    // The count sizes the list up front, so a negative count throws before any item is read.
    List<UByte> list = new ArrayList<>(len);
    for (int i = 0; i < len; i++) {
      list.add(FfiConverterUByte.INSTANCE.read(buf));
    }
    return list;
  }

  @Override
  public long allocationSize(List<UByte> value) {
    // The total is 4 for the count plus whatever FfiConverterUByte reports for each item.
    long sizeForLength = 4L;
    long sizeForItems = 0L;
    for (UByte item : value) {
      sizeForItems += FfiConverterUByte.INSTANCE.allocationSize(item);
    }
    return sizeForLength + sizeForItems;
  }

  @Override
  public void write(List<UByte> value, ByteBuffer buf) {
    // The count is written before any item, so read can size its list first.
    buf.putInt(value.size());
    for (UByte item : value) {
      FfiConverterUByte.INSTANCE.write(item, buf);
    }
  }
}
