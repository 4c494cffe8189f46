/*
 * Mirrors the native call-status struct: a one-byte code plus an error buffer, read after a native
 * call to tell success, error and panic apart. ByValue passes the struct itself, and
 * Companion.create builds one from given parts.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Structure;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * JNA lays the fields out in this order, so it must match the native struct.
 */
@Structure.FieldOrder({"code", "error_buf"})
public class UniffiRustCallStatus extends Structure {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    // 0 means success, 1 error and 2 panic; any other value makes all three checks false.
    public byte code;
    public RustBuffer.ByValue error_buf = new RustBuffer.ByValue();

    public final boolean isSuccess() {
        return this.code == 0;
    }

    public final boolean isError() {
        return this.code == 1;
    }

    public final boolean isPanic() {
        return this.code == 2;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final UniffiRustCallStatus.ByValue create(byte code, RustBuffer.ByValue errorBuf) {
            UniffiRustCallStatus.ByValue status = new UniffiRustCallStatus.ByValue();
            status.code = code;
            status.error_buf = errorBuf;
            return status;
        }
    }

    public static final class ByValue extends UniffiRustCallStatus implements Structure.ByValue {
    }
}
