/*
 * Serializes a YggmailConfig record to and from a byte buffer by chaining per-field converters in
 * one fixed order: strings, two string lists, two 16-bit ports, then a final string.
 * allocationSize sums each field's encoded size so a buffer can be sized before write fills it,
 * and read consumes the same sequence back. Adding, removing or reordering a field needs the same
 * change in all three methods, or read will misalign every later field.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

public final class FfiConverterTypeYggmailConfig implements FfiConverterRustBuffer<YggmailConfig> {
  public static final FfiConverterTypeYggmailConfig INSTANCE = new FfiConverterTypeYggmailConfig();

  private FfiConverterTypeYggmailConfig() {}

  @Override
  public YggmailConfig read(ByteBuffer buf) {
    // Argument order must match the constructor's parameters and write's field order, because each
    // read advances buf and positions are implied rather than stored.
    return new YggmailConfig(
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterSequenceString.INSTANCE.read(buf),
      FfiConverterSequenceString.INSTANCE.read(buf),
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterString.INSTANCE.read(buf),
      FfiConverterUShort.INSTANCE.readShort(buf),
      FfiConverterUShort.INSTANCE.readShort(buf),
      FfiConverterString.INSTANCE.read(buf)
    );
  }

  @Override
  public long allocationSize(YggmailConfig value) {
    long sizeForField1 = FfiConverterString.INSTANCE.allocationSize(value.getPrivateKey());
    long sizeForField2 = FfiConverterSequenceString.INSTANCE.allocationSize(value.getPeers());
    long sizeForField3 = FfiConverterSequenceString.INSTANCE.allocationSize(value.getListen());
    long sizeForField4 = FfiConverterString.INSTANCE.allocationSize(value.getGroupPassword());
    long sizeForField5 = FfiConverterString.INSTANCE.allocationSize(value.getDatabasePath());
    // Each port adds a fixed 2 bytes through the short overload, while the string and list sizes
    // depend on their contents.
    long sizeForField6 = FfiConverterUShort.INSTANCE.allocationSize(value.getSmtpPort());
    long sizeForField7 = FfiConverterUShort.INSTANCE.allocationSize(value.getImapPort());
    long sizeForField8 = FfiConverterString.INSTANCE.allocationSize(value.getPasswordHash());
    return sizeForField1 + sizeForField2 + sizeForField3 + sizeForField4 + sizeForField5 + sizeForField6 + sizeForField7 + sizeForField8;
  }

  @Override
  public void write(YggmailConfig value, ByteBuffer buf) {
    // Write order mirrors read exactly: private key, peers, listen, group password, database path,
    // SMTP port, IMAP port, password hash.
    FfiConverterString.INSTANCE.write(value.getPrivateKey(), buf);
    FfiConverterSequenceString.INSTANCE.write(value.getPeers(), buf);
    FfiConverterSequenceString.INSTANCE.write(value.getListen(), buf);
    FfiConverterString.INSTANCE.write(value.getGroupPassword(), buf);
    FfiConverterString.INSTANCE.write(value.getDatabasePath(), buf);
    FfiConverterUShort.INSTANCE.write(value.getSmtpPort(), buf);
    FfiConverterUShort.INSTANCE.write(value.getImapPort(), buf);
    FfiConverterString.INSTANCE.write(value.getPasswordHash(), buf);
  }
}
