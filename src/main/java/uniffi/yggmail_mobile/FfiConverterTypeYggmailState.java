/*
 * Serializes a YggmailState record as two strings followed by three unsigned 32-bit counters, in
 * the same order in read, allocationSize and write. The string sizes vary with content, while the
 * counters add a fixed 12 bytes. An empty address and key therefore still need 12 bytes plus
 * whatever the string converter spends on two empty strings.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

public final class FfiConverterTypeYggmailState implements FfiConverterRustBuffer<YggmailState> {
  public static final FfiConverterTypeYggmailState INSTANCE = new FfiConverterTypeYggmailState();

  private FfiConverterTypeYggmailState() {}

  @Override
  public YggmailState read(ByteBuffer buf) {
    // The counters are read with the primitive readInt, so the constructor receives plain ints
    // rather than UInt objects.
    return new YggmailState(
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterUInt.INSTANCE.readInt(buf),
      FfiConverterUInt.INSTANCE.readInt(buf),
      FfiConverterUInt.INSTANCE.readInt(buf)
    );
  }

  @Override
  public long allocationSize(YggmailState value) {
    long sizeForField1 = FfiConverterString.INSTANCE.allocationSize(value.getAddress());
    long sizeForField2 = FfiConverterString.INSTANCE.allocationSize(value.getPublicKey());
    long sizeForField3 = FfiConverterUInt.INSTANCE.allocationSize(value.getInboxCount());
    long sizeForField4 = FfiConverterUInt.INSTANCE.allocationSize(value.getPeersConnected());
    long sizeForField5 = FfiConverterUInt.INSTANCE.allocationSize(value.getRoutingEntries());
    return sizeForField1 + sizeForField2 + sizeForField3 + sizeForField4 + sizeForField5;
  }

  @Override
  public void write(YggmailState value, ByteBuffer buf) {
    FfiConverterString.INSTANCE.write(value.getAddress(), buf);
    FfiConverterString.INSTANCE.write(value.getPublicKey(), buf);
    FfiConverterUInt.INSTANCE.write(value.getInboxCount(), buf);
    FfiConverterUInt.INSTANCE.write(value.getPeersConnected(), buf);
    FfiConverterUInt.INSTANCE.write(value.getRoutingEntries(), buf);
  }
}
