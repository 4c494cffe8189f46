/*
 * JNA Structure mirroring the native buffer struct, used to move serialized data across the FFI
 * boundary. Companion allocates and frees buffers through UniffiLib and checks each call's status
 * with the null error handler; create only wraps an existing pointer. asByteBuffer gives a direct
 * view over the native bytes, so the buffer must not be freed while that view is still read.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A byte buffer owned by the native side. JNA lays the fields out in this order, so it must match
 * the native struct: int64 capacity, int64 len, uint8* data.
 */
@Structure.FieldOrder({"capacity", "len", "data"})
public class RustBuffer extends Structure {
  public static final Companion Companion = new Companion();
  public long capacity;
  public long len;
  public Pointer data;

  // ByValue passes and returns the struct itself in native calls; ByReference passes a pointer to
  // it.
  public static final class ByValue extends RustBuffer implements Structure.ByValue { }

  public static final class ByReference extends RustBuffer implements Structure.ByReference { }

  /**
   * The first len bytes of data, read big-endian. JNA's buffer is in native order, so the order
   * is set here. Null when data is null.
   */
  public final ByteBuffer asByteBuffer() {
    if (this.data == null) {
      return null;
    }
    // A view starting at offset 0 and len bytes long, over native memory rather than a copy.
    ByteBuffer buf = this.data.getByteBuffer(0L, this.len);
    buf.order(ByteOrder.BIG_ENDIAN);
    return buf;
  }

  public static final class Companion {
    private Companion() {}

    /**
     * Native memory of size bytes, with len and capacity both set to size.
     */
    public final RustBuffer.ByValue alloc(long size) {
      UniffiRustCallStatus status = new UniffiRustCallStatus();
      RustBuffer.ByValue buffer = UniffiLib.INSTANCE.ffi_yggmail_mobile_rustbuffer_alloc(size, status);
      Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
      // A null data pointer is rejected even when the status check passed.
      if (buffer.data == null) {
        throw new RuntimeException("RustBuffer.alloc() returned null data pointer (size=" + size + ")");
      }
      return buffer;
    }

    /**
     * Only fills the fields; nothing is allocated or copied.
     */
    public final RustBuffer.ByValue create(long capacity, long len, Pointer data) {
      RustBuffer.ByValue buffer = new RustBuffer.ByValue();
      buffer.capacity = capacity;
      buffer.len = len;
      buffer.data = data;
      return buffer;
    }

    /**
     * Releases a buffer the native side handed over. Call once per buffer.
     */
    public final void free(RustBuffer.ByValue buffer) {
      UniffiRustCallStatus status = new UniffiRustCallStatus();
      // The struct goes by value, so this Java object keeps the old pointer afterwards and must
      // not be read again.
      UniffiLib.INSTANCE.ffi_yggmail_mobile_rustbuffer_free(buffer, status);
      Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
    }
  }
}
