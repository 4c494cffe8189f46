/*
 * Maps YggmailException variants to and from an integer discriminant in a byte buffer. read picks
 * the variant from the leading int (1 Config, 2 Runtime, 3 Io, 4 Network) and then reads its
 * message string. write emits only the discriminant, and allocationSize reports those 4 bytes.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;

import unnamed.ErrorReporter;

import kotlin.NoWhenBranchMatchedException;

public final class FfiConverterTypeYggmailError implements FfiConverterRustBuffer<YggmailException> {
  public static final FfiConverterTypeYggmailError INSTANCE = new FfiConverterTypeYggmailError();

  private FfiConverterTypeYggmailError() {}

  @Override
  public YggmailException read(ByteBuffer buf) {
    return switch (buf.getInt()) {
      case 1 -> new YggmailException.Config(
        FfiConverterString.INSTANCE.read(buf)
      );
      case 2 -> new YggmailException.Runtime(
        FfiConverterString.INSTANCE.read(buf)
      );
      case 3 -> new YggmailException.Io(
        FfiConverterString.INSTANCE.read(buf)
      );
      case 4 -> new YggmailException.Network(
        FfiConverterString.INSTANCE.read(buf)
      );
      // Any other discriminant goes to ErrorReporter, and the switch yields null instead of
      // throwing, so the caller receives a null exception.
      default -> {
        ErrorReporter.report("invalid error enum value, something is very wrong!!");
        yield null;
      }
    };
  }

  @Override
  public long allocationSize(YggmailException value) {
    return 4L;
  }

  @Override
  public void write(YggmailException value, ByteBuffer buf) {
    if (value instanceof YggmailException.Config) {
      buf.putInt(1);
      return;
    }
    if (value instanceof YggmailException.Runtime) {
      buf.putInt(2);
      return;
    }
    if (value instanceof YggmailException.Io) {
      buf.putInt(3);
      return;
    }
    if (value instanceof YggmailException.Network) {
      buf.putInt(4);
      return;
    }
    // Reached only by a YggmailException subtype outside the four checked above.
    throw new NoWhenBranchMatchedException();
  }
}
