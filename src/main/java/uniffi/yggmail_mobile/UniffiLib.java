/*
 * Binds Java to the native yggmail_mobile library through JNA. Native.register in the static block
 * links every native method here, so none can run before class initialisation finishes. The
 * methods fall into groups: per-return-type future calls (poll, cancel, complete and free), calls
 * on the native mail object addressed by a long pointer, one free function, RustBuffer memory
 * calls, and the PickListener callback-table registration. Calls that take a UniffiRustCallStatus
 * report success, error or panic through it. The class also supplies a lazily built shared
 * cleaner.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Native;

import unnamed.CleanerFactory;

import kotlin.Lazy;
import kotlin.LazyKt;

final public class UniffiLib {
    /**
     * Static initialisers run in text order, so this instance exists before the static block
     * passes it to the PickListener registration. Building it makes no native call, so it does not
     * need Native.register to have run first.
     */
    public static final UniffiLib INSTANCE = new UniffiLib();
    /**
     * Holds one shared cleaner, built on the first getValue call in getCLEANER and reused
     * afterwards.
     */
    private static final Lazy cleanerLazy = LazyKt.lazy(new CleanerFactory((byte) 7));
    /**
     * Polls a future handle. The native side later calls callback with callbackData and a poll
     * result, and the caller then either polls again or moves on to the matching complete call.
     * Each return type has its own poll, cancel, complete and free function, and a handle is meant
     * for the functions of the type it was made for.
     */
    public final native void ffi_yggmail_mobile_rust_future_poll_u8(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_void(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    /**
     * Private, so INSTANCE stays the only instance.
     */
    private UniffiLib() {
    }

    /**
     * Reached only through getCleaner in this class.
     */
    private static final UniffiCleaner createCleaner() {
        return Yggmail_mobileKt.create(UniffiCleaner.Companion);
    }

    /**
     * Builds a new cleaner on every call, unlike getCLEANER, which returns the single lazy
     * instance.
     */
    public static UniffiCleaner getCleaner() {
        return createCleaner();
    }

    /**
     * Kotlin's lazy with no mode argument synchronises the first build, so callers racing on the
     * first call all get the same instance.
     */
    public final UniffiCleaner getCLEANER() {
        return (UniffiCleaner) cleanerLazy.getValue();
    }

    public final native void ffi_yggmail_mobile_rust_future_poll_i8(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_u16(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_i16(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_u32(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_i32(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_u64(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_i64(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_f32(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_f64(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    public final native void ffi_yggmail_mobile_rust_future_poll_rust_buffer(long handle, UniffiRustFutureContinuationCallback callback, long callbackData);

    /**
     * Cancelling does not release the handle; that is still done through the matching free call.
     */
    public final native void ffi_yggmail_mobile_rust_future_cancel_u8(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_i8(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_u16(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_i16(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_u32(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_i32(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_u64(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_i64(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_f32(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_f64(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_rust_buffer(long handle);

    public final native void ffi_yggmail_mobile_rust_future_cancel_void(long handle);

    /**
     * Releases the future handle. After this the handle must not be polled, completed or
     * cancelled.
     */
    public final native void ffi_yggmail_mobile_rust_future_free_u8(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_i8(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_u16(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_i16(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_u32(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_i32(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_u64(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_i64(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_f32(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_f64(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_rust_buffer(long handle);

    public final native void ffi_yggmail_mobile_rust_future_free_void(long handle);

    /**
     * Reads the result once polling has reported readiness and fills the status with any error. A
     * u8 arrives as a Java byte with the same bits, so 255 reads as -1; masking with 0xFF gives
     * back 255.
     */
    public final native byte ffi_yggmail_mobile_rust_future_complete_u8(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    public final native byte ffi_yggmail_mobile_rust_future_complete_i8(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * A u16 comes back in a short: 65535 reads as -1, and value & 0xFFFF restores it.
     */
    public final native short ffi_yggmail_mobile_rust_future_complete_u16(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    public final native short ffi_yggmail_mobile_rust_future_complete_i16(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * A u32 comes back in an int: 4294967295 reads as -1, and Integer.toUnsignedLong restores it.
     */
    public final native int ffi_yggmail_mobile_rust_future_complete_u32(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    public final native int ffi_yggmail_mobile_rust_future_complete_i32(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * A u64 comes back in a long, so values above Long.MAX_VALUE read as negative;
     * Long.toUnsignedString prints them correctly.
     */
    public final native long ffi_yggmail_mobile_rust_future_complete_u64(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    public final native long ffi_yggmail_mobile_rust_future_complete_i64(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    public final native float ffi_yggmail_mobile_rust_future_complete_f32(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    public final native double ffi_yggmail_mobile_rust_future_complete_f64(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * The returned buffer lives in native memory and has to go back through
     * ffi_yggmail_mobile_rustbuffer_free once it has been read.
     */
    public final native RustBuffer.ByValue ffi_yggmail_mobile_rust_future_complete_rust_buffer(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * The future has no value, so this is called only to get its status.
     */
    public final native void ffi_yggmail_mobile_rust_future_complete_void(long handle, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * Returns a long pointer to a new native object, which is the ptr argument for every
     * yggmailmobile method below.
     */
    public final native long uniffi_yggmail_mobile_fn_constructor_yggmailmobile_new(UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * Returns a further pointer to the same native object. Each pointer from here or from the
     * constructor is released once through free_yggmailmobile.
     */
    public final native long uniffi_yggmail_mobile_fn_clone_yggmailmobile(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_free_yggmailmobile(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * The config crosses the boundary inside a RustBuffer rather than as a Java object.
     */
    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_start(long ptr, RustBuffer.ByValue config, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_stop(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_get_state(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native int uniffi_yggmail_mobile_fn_method_yggmailmobile_get_inbox_count(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_password(long ptr, RustBuffer.ByValue password, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_summaries(long ptr, int offset, int limit, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_raw(long ptr, RustBuffer.ByValue mailId, int chunkIndex, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_get_peer_connections_json(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_update_peers(long ptr, RustBuffer.ByValue peersJson, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * port is a Java short, so ports above 32767 are passed as negative values with the same 16
     * bits; for example, 50000 goes across as -15536.
     */
    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_start_smtp(long ptr, short port, RustBuffer.ByValue credential, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_stop_smtp(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_start_imap(long ptr, short port, RustBuffer.ByValue credential, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_stop_imap(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_send_mail(long ptr, RustBuffer.ByValue to, RustBuffer.ByValue subject, RustBuffer.ByValue body, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_storage_stats(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native int uniffi_yggmail_mobile_fn_method_yggmailmobile_get_outbound_queue_count(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_clear_outbound_queue(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_max_message_size_mb(long ptr, long sizeMb, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_get_max_message_size_info(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * The flag crosses the boundary as a single byte, not as a Java boolean.
     */
    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_active(long ptr, byte active, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_set_charging(long ptr, byte charging, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * listener crosses as a long handle. The native side reaches the Java listener through the
     * PickListener table registered in the static block.
     */
    public final native RustBuffer.ByValue uniffi_yggmail_mobile_fn_method_yggmailmobile_pick_peers(long ptr, RustBuffer.ByValue username, RustBuffer.ByValue peers, RustBuffer.ByValue publicNodes, long listener, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void uniffi_yggmail_mobile_fn_method_yggmailmobile_cancel_pick(long ptr, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * A free function: it takes no object pointer, only the source and destination buffers.
     */
    public final native void uniffi_yggmail_mobile_fn_func_export_identity_db(RustBuffer.ByValue source, RustBuffer.ByValue destination, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * Buffers from alloc, from_bytes and reserve live in native memory and are handed back through
     * rustbuffer_free.
     */
    public final native RustBuffer.ByValue ffi_yggmail_mobile_rustbuffer_alloc(long size, UniffiRustCallStatus uniffiRustCallStatus);

    public final native RustBuffer.ByValue ffi_yggmail_mobile_rustbuffer_from_bytes(ForeignBytes.ByValue bytes, UniffiRustCallStatus uniffiRustCallStatus);

    public final native void ffi_yggmail_mobile_rustbuffer_free(RustBuffer.ByValue buffer, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * Callers should keep using the returned buffer rather than the one passed in.
     */
    public final native RustBuffer.ByValue ffi_yggmail_mobile_rustbuffer_reserve(RustBuffer.ByValue buffer, long additional, UniffiRustCallStatus uniffiRustCallStatus);

    /**
     * Gives the native side the table of PickListener functions it calls back into.
     */
    public final native void uniffi_yggmail_mobile_fn_init_callback_vtable_picklistener(UniffiVTableCallbackInterfacePickListener vtable);

    static {
        // Loads IntegrityCheckingUniffiLib first, which checks the contract version and checksums.
        Yggmail_mobileKt.uniffiEnsureInitialized();
        // Links every native method of this class to the library that findLibraryName resolves. A
        // native method called before this line fails to link.
        Native.register(UniffiLib.class, Yggmail_mobileKt.findLibraryName("yggmail_mobile"));
        // Comes after Native.register, so any native call it makes through INSTANCE is already
        // bound.
        uniffiCallbackInterfacePickListener.INSTANCE.register(INSTANCE);
    }
}
