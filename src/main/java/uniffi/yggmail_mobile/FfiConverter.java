/*
 * Pairs each Java-side type with its native representation. Direct values go through lift and
 * lower, while values nested in a buffer use read, write and allocationSize. The two default
 * methods join these: on the way out they size, write and trim a RustBuffer, and on the way in
 * they read it and free it.
 */
package uniffi.yggmail_mobile;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Moves one type across the boundary: lift and lower for direct values, read and write for the
 * serialized form inside a RustBuffer.
 */
public interface FfiConverter<KotlinType, FfiType> {
  KotlinType lift(FfiType value);

  FfiType lower(KotlinType value);

  KotlinType read(ByteBuffer buf);

  /**
   * An upper bound on the bytes write needs; the buffer is shrunk to the real size afterwards.
   */
  long allocationSize(KotlinType value);

  void write(KotlinType value, ByteBuffer buf);

  /**
   * Allocation takes the upper bound, so a 5-char string gets 4 + 15 = 19 bytes even though
   * writing it may use fewer. If write throws, the buffer is freed before rethrowing, so nothing
   * leaks.
   */
  default RustBuffer.ByValue lowerIntoRustBuffer(KotlinType value) {
    RustBuffer.ByValue rbuf = RustBuffer.Companion.alloc(allocationSize(value));
    try {
      ByteBuffer bbuf = rbuf.data.getByteBuffer(0L, rbuf.capacity);
      // Set explicitly, so the lengths and numbers that converters write are big-endian for the
      // native reader.
      bbuf.order(ByteOrder.BIG_ENDIAN);
      write(value, bbuf);
      // The native side reads len bytes, not capacity.
      rbuf.len = bbuf.position();
      return rbuf;
    } catch (Throwable e) {
      RustBuffer.Companion.free(rbuf);
      throw e;
    }
  }

  /**
   * Reads one value and frees the buffer. Bytes left over mean the two sides disagree on the
   * layout.
   */
  default KotlinType liftFromRustBuffer(RustBuffer.ByValue rbuf) {
    ByteBuffer byteBuf = rbuf.asByteBuffer();
    try {
      KotlinType item = read(byteBuf);
      if (byteBuf.hasRemaining()) {
        throw new RuntimeException("junk remaining in buffer after lifting, something is very wrong!!");
      }
      return item;
    } finally {
      // The free is in a finally block, so the buffer is released even when read or the leftover
      // check throws.
      RustBuffer.Companion.free(rbuf);
    }
  }
}
