package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import unnamed.hp0;

/**
 * An i32 item count, then one byte per item.
 */
public final class FfiConverterSequenceUByte implements FfiConverterRustBuffer<List<hp0>> {
  public static final FfiConverterSequenceUByte INSTANCE = new FfiConverterSequenceUByte();

  private FfiConverterSequenceUByte() {}

  @Override
  public List<hp0> read(ByteBuffer buf) {
    int len = buf.getInt();
    List<hp0> list = new ArrayList<>(len);
    for (int i = 0; i < len; i++) {
      list.add(FfiConverterUByte.INSTANCE.read(buf));
    }
    return list;
  }

  @Override
  public long allocationSize(List<hp0> value) {
    long sizeForLength = 4L;
    long sizeForItems = 0L;
    for (hp0 item : value) {
      sizeForItems += FfiConverterUByte.INSTANCE.allocationSize(item);
    }
    return sizeForLength + sizeForItems;
  }

  @Override
  public void write(List<hp0> value, ByteBuffer buf) {
    buf.putInt(value.size());
    for (hp0 item : value) {
      FfiConverterUByte.INSTANCE.write(item, buf);
    }
  }
}
