/*
 * Converts strings in two shapes. lift and lower move a whole buffer of raw UTF-8, freeing or
 * allocating it themselves. read and write handle a string nested inside a larger buffer, with its
 * byte-length prefix. Encoding is strict, because toUtf8 rejects text that cannot be encoded.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * A top-level string is the raw UTF-8 bytes with no prefix; inside another value it is an i32
 * byte length followed by the bytes.
 */
public final class FfiConverterString implements FfiConverter<String, RustBuffer.ByValue> {
  public static final FfiConverterString INSTANCE = new FfiConverterString();

  private FfiConverterString() {}

  /**
   * Frees value after decoding it.
   */
  @Override
  public String lift(RustBuffer.ByValue value) {
    try {
      // len is the byte count, cast to int. An empty buffer gives an empty string without its data
      // being read.
      byte[] byteArr = new byte[(int) value.len];
      if (byteArr.length > 0) {
        value.asByteBuffer().get(byteArr);
      }
      return new String(byteArr, StandardCharsets.UTF_8);
    } finally {
      RustBuffer.Companion.free(value);
    }
  }

  @Override
  public String read(ByteBuffer buf) {
    int len = buf.getInt();
    byte[] byteArr = new byte[len];
    buf.get(byteArr);
    return new String(byteArr, StandardCharsets.UTF_8);
  }

  private static ByteBuffer toUtf8(String value) {
    try {
      // REPORT makes an unpaired surrogate raise an error instead of being silently replaced, and
      // the error surfaces as IllegalArgumentException.
      return StandardCharsets.UTF_8.newEncoder()
          .onMalformedInput(CodingErrorAction.REPORT)
          .encode(CharBuffer.wrap(value));
    } catch (CharacterCodingException e) {
      throw new IllegalArgumentException(e);
    }
  }

  @Override
  public RustBuffer.ByValue lower(String value) {
    ByteBuffer byteBuf = toUtf8(value);
    // The buffer is sized to the exact encoded byte count, with no length prefix.
    RustBuffer.ByValue rbuf = RustBuffer.Companion.alloc(byteBuf.limit());
    if (byteBuf.limit() > 0) {
      rbuf.asByteBuffer().put(byteBuf);
    }
    return rbuf;
  }

  /**
   * 4 bytes of length plus at most 3 UTF-8 bytes per UTF-16 char.
   */
  @Override
  public long allocationSize(String value) {
    long sizeForLength = 4L;
    // For example, "hé" has 2 chars, so 4 + 6 = 10 bytes are reserved while only 4 + 3 = 7 are
    // written.
    long sizeForString = (long) value.length() * 3L;
    return sizeForLength + sizeForString;
  }

  @Override
  public void write(String value, ByteBuffer buf) {
    ByteBuffer byteBuf = toUtf8(value);
    // The prefix is the encoded byte count taken from limit, not the char count.
    buf.putInt(byteBuf.limit());
    buf.put(byteBuf);
  }
}
