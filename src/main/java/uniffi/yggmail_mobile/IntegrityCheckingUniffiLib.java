/*
 * Binds native functions that report the native library's FFI contract version and one 16-bit
 * checksum per exported constructor, function and method, then hands the singleton to the two
 * check routines when the class is first initialized. The static block must register the natives
 * against the library named by findLibraryName before either check runs, because each check calls
 * these natives through INSTANCE. The class keeps no state; every method forwards straight to
 * native code.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Native;

/**
 * JNA direct-mapped contract version and API checksums, kept apart from UniffiLib. Loading the class
 * binds them and runs both checks.
 */
final public class IntegrityCheckingUniffiLib {
    /**
     * Static initializers run in textual order, so this field is already set when the static block
     * below passes it to the checks.
     */
    public static final IntegrityCheckingUniffiLib INSTANCE = new IntegrityCheckingUniffiLib();

    /**
     * Private so INSTANCE stays the only object; the natives are instance methods, so they need
     * one.
     */
    private IntegrityCheckingUniffiLib() {
    }

    /**
     * The contract version the native library was built with.
     */
    public final native int ffi_yggmail_mobile_uniffi_contract_version();

    /**
     * Each checksum is a native 16-bit value that JNA maps to Java's signed short.
     */
    public final native short uniffi_yggmail_mobile_checksum_constructor_yggmailmobile_new();

    public final native short uniffi_yggmail_mobile_checksum_func_export_identity_db();

    public final native short uniffi_yggmail_mobile_checksum_method_picklistener_on_progress();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_cancel_pick();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_clear_outbound_queue();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_inbox_count();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_mail_raw();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_mail_storage_stats();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_mail_summaries();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_max_message_size_info();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_outbound_queue_count();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_peer_connections_json();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_state();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_pick_peers();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_send_mail();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_active();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_charging();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_max_message_size_mb();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_password();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_start();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_start_imap();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_start_smtp();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_stop();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_stop_imap();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_stop_smtp();

    public final native short uniffi_yggmail_mobile_checksum_method_yggmailmobile_update_peers();

    static {
        // Must come first: an unbound native method throws UnsatisfiedLinkError when called.
        Native.register(IntegrityCheckingUniffiLib.class, Yggmail_mobileKt.findLibraryName("yggmail_mobile"));
        // A runtime exception from either check fails class initialization, so every later use of
        // this class fails as well.
        Yggmail_mobileKt.uniffiCheckContractApiVersion(INSTANCE);
        Yggmail_mobileKt.uniffiCheckApiChecksums(INSTANCE);
    }
}
