/*
 * Helpers for the yggmail_mobile bindings that call into a native library. Outgoing calls create a
 * fresh UniffiRustCallStatus, hand it to the native function, and then run uniffiCheckCallStatus,
 * which turns an error or panic code into a thrown exception. Calls that native code makes into
 * the JVM go through uniffiTraitInterfaceCall, which runs the JVM-side work and writes any failure
 * back into the status it was given. The integrity checks compare the loaded library's contract
 * version and per-function checksums with values fixed here, and they only report mismatches.
 */
package uniffi.yggmail_mobile;

import java.io.PrintWriter;
import java.io.StringWriter;

import unnamed.ErrorReporter;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class Yggmail_mobileKt {
  /**
   * Byte codes held in UniffiRustCallStatus.code; uniffiTraitInterfaceCall writes the
   * unexpected-error value when a callback throws.
   */
  public static final byte UNIFFI_CALL_SUCCESS = (byte)0;
  public static final byte UNIFFI_CALL_ERROR = (byte)1;
  public static final byte UNIFFI_CALL_UNEXPECTED_ERROR = (byte)2;

  /**
   * Class.forName only probes whether the class exists, and its ClassNotFoundException selects the
   * fallback; the choice is made again on every call, with nothing cached.
   */
  public static final UniffiCleaner create(UniffiCleaner.Companion companion) {
    try {
        // Prefer java.lang.ref.Cleaner when the runtime provides it, else fall back to JNA's cleaner.
        Class.forName("java.lang.ref.Cleaner");
        return new JavaLangRefCleaner();
    } catch (ClassNotFoundException e) {
        return new UniffiJnaCleaner();
    } 
  }

  public static final int IDX_CALLBACK_FREE = 0;
  /**
   * Int-typed constants with the same values as the byte status codes above.
   */
  public static final int UNIFFI_CALLBACK_SUCCESS = 0;
  public static final int UNIFFI_CALLBACK_ERROR = 1;
  public static final int UNIFFI_CALLBACK_UNEXPECTED_ERROR = 2;
  private static final long UNIFFI_HANDLEMAP_INITIAL = 1;
  private static final long UNIFFI_HANDLEMAP_DELTA = 2;

  /**
   * Calls the native export_identity_db function with dbPath and password. getClass() on each
   * argument throws NullPointerException for null before either string is lowered. After the call,
   * YggmailException.ErrorHandler lifts an error status into a YggmailException, which reaches the
   * caller.
   */
  public static final void exportIdentityDb(String dbPath, String password) {
    dbPath.getClass();
    password.getClass();
    YggmailException.ErrorHandler errorHandler = YggmailException.ErrorHandler;
    UniffiRustCallStatus status = new UniffiRustCallStatus();
    UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_func_export_identity_db(FfiConverterString.INSTANCE.lower(dbPath), FfiConverterString.INSTANCE.lower(password), status);
    uniffiCheckCallStatus(errorHandler, status);
  }

  /*
   * Name of the native library for `componentName`, unless overridden by the
   * system property `uniffi.component.<componentName>.libraryOverride`.
   */
  static final synchronized String findLibraryName(String componentName) {
    // For componentName "yggmail_mobile" the property read is
    // "uniffi.component.yggmail_mobile.libraryOverride", and any non-null value is returned as is.
    String libOverride = System.getProperty(("uniffi.component." + componentName) + ".libraryOverride");
    if (libOverride != null) {
        return libOverride;
    }
    // The default ignores componentName, so every component without an override resolves to this
    // one library name.
    return "yggmail_mobile";
  }

  /**
   * Compares each native checksum function with the value these bindings expect, in a fixed order.
   * At the first mismatch it reports through ErrorReporter and returns, so later entries go
   * unchecked and one call reports at most once. Nothing is thrown, so the caller continues with
   * the loaded library.
   */
  static final void uniffiCheckApiChecksums(IntegrityCheckingUniffiLib lib) {
    // Checksums are compared as signed shorts, which is why some expected literals are negative.
    if (lib.uniffi_yggmail_mobile_checksum_func_export_identity_db() == (short)8001) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_cancel_pick() == (short)-8683) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_clear_outbound_queue() == (short)-12681) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_inbox_count() == (short)-20750) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_mail_raw() == (short)21700) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_mail_storage_stats() == (short)30052) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_mail_summaries() == (short)-28150) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_max_message_size_info() == (short)-31835) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_outbound_queue_count() == (short)19586) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_peer_connections_json() == (short)-25102) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_get_state() == (short)29750) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_pick_peers() == (short)-19627) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_send_mail() == (short)-18175) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_active() == (short)12976) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_charging() == (short)-19377) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_max_message_size_mb() == (short)-23168) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_set_password() == (short)-9531) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_start() == (short)-23999) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_start_imap() == (short)28631) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_start_smtp() == (short)-12666) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_stop() == (short)4337) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_stop_imap() == (short)-294) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_stop_smtp() == (short)21307) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_yggmailmobile_update_peers() == (short)-7384) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    // The constructor and the PickListener callback method are checked in the same sweep as the
    // plain functions.
    if (lib.uniffi_yggmail_mobile_checksum_constructor_yggmailmobile_new() == (short)22526) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
    if (lib.uniffi_yggmail_mobile_checksum_method_picklistener_on_progress() == (short)2665) {
    } else {
      ErrorReporter.report("UniFFI API checksum mismatch: try cleaning and rebuilding your project");
      return;
    }
  }

  /**
   * Maps the status filled by a native call to an outcome: success returns normally, an error code
   * is lifted by errorHandler into E, and a panic becomes InternalException. Everything thrown
   * inside the try, including failures from lift itself, leaves through sneakyThrow. As a result,
   * the checked E escapes without a throws clause and keeps its type.
   */
  static final <E extends Exception> void uniffiCheckCallStatus(UniffiRustCallStatusErrorHandler<E> errorHandler, UniffiRustCallStatus status) {
    try {
      if (status.isSuccess()) {
      } else if (status.isError()) {
        // lift returns the exception built from error_buf, and it is thrown here rather than
        // inside the handler.
        throw errorHandler.lift(status.error_buf);
      } else  if (status.isPanic()) {
        // A panic may carry its message in error_buf; an empty buffer means no message.
        if ((status.error_buf.len > 0)) {
          throw (new InternalException(FfiConverterString.INSTANCE.lift(status.error_buf)));
        } else {
          throw (new InternalException("Rust panic"));
        }
      } else {
        // Any code other than success, error or panic is still raised as InternalException rather
        // than ignored.
        throw (new InternalException(("Unknown rust call status: " + "" + status) + ".code"));
      }
    } catch (Throwable undeclared) {
      throw sneakyThrow(undeclared);
    }
  }

  /**
   * Only reports a mismatch; it neither throws nor returns a result, so the caller continues
   * either way.
   */
  static final void uniffiCheckContractApiVersion(IntegrityCheckingUniffiLib lib) {
    // Contract version the bindings were generated for
    int bindingsContractVersion = 30;
    // Get the scaffolding contract version by calling into the native library
    int scaffoldingContractVersion = lib.ffi_yggmail_mobile_uniffi_contract_version();
    if ((bindingsContractVersion != scaffoldingContractVersion)) {
      ErrorReporter.report("UniFFI contract version mismatch: try cleaning and rebuilding your project");
    }
  }

  /**
   * Java initializes each class's static state once, so calls after the first only read two
   * fields.
   */
  public static final void uniffiEnsureInitialized() {
    // Referencing both library instances forces them to be loaded.
    IntegrityCheckingUniffiLib integrityLib = IntegrityCheckingUniffiLib.INSTANCE;
    UniffiLib lib = UniffiLib.INSTANCE;
  }

  /**
   * Runs fn with a fresh status and checks that status with UniffiNullRustCallStatusErrorHandler.
   * fn must pass the status on to the native call, because the check runs only after fn returns.
   * The value fn produced is returned through an unchecked cast to U.
   */
  private static final <U> U uniffiRustCall(Function1 fn) {
    UniffiNullRustCallStatusErrorHandler errorHandler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
    UniffiRustCallStatus status = new UniffiRustCallStatus();
    Object returnValue = fn.invoke(status);
    uniffiCheckCallStatus(errorHandler, status);
    return (U) returnValue;
  }

  /*
   * Calls into the rust scaffolding code, lifting errors reported in the
   * `RustCallStatus` with the given error handler.
   */
  private static final <U, E extends Exception> U uniffiRustCallWithError(UniffiRustCallStatusErrorHandler<E> errorHandler, Function1 fn) {
    // Each call gets its own status object, so the result codes and error buffers of separate
    // calls do not mix.
    UniffiRustCallStatus status = new UniffiRustCallStatus();
    Object returnValue = fn.invoke(status);
    uniffiCheckCallStatus(errorHandler, status);
    return (U) returnValue;
  }

  /**
   * Runs a call that native code made into the JVM: makeCall does the work and writeReturn stores
   * its result. Both run inside the try, so an exception from either is caught, while an Error
   * still propagates. On success callStatus is left as the caller set it.
   */
  public static final <T> void uniffiTraitInterfaceCall(UniffiRustCallStatus callStatus, Function0 makeCall, Function1 writeReturn) {
    callStatus.getClass();
    makeCall.getClass();
    writeReturn.getClass();

    try {
        writeReturn.invoke(makeCall.invoke());
    } catch (java.lang.Exception e) {
        // Report the stack trace of the failure as the error message.
        String stackTrace;
        try {
            StringWriter stringWriter = new StringWriter();
            PrintWriter printWriter = new PrintWriter(stringWriter);
            e.printStackTrace(printWriter);
            printWriter.flush();
            stackTrace = stringWriter.toString();
        } catch (Throwable formatError) {
            stackTrace = "";
        }
        // If formatting the trace itself failed, the message is the empty string, but the code
        // still marks the call as failed.
        callStatus.code = UNIFFI_CALL_UNEXPECTED_ERROR;
        callStatus.error_buf = FfiConverterString.INSTANCE.lower(stackTrace);
    }
  }

  /**
   * Checks all four arguments for null and then runs makeCall and writeReturn. Any Exception from
   * those two ends in Intrinsics.throwUndefinedForReified.
   */
  public static final <T, E extends java.lang.Throwable> void uniffiTraitInterfaceCallWithError(UniffiRustCallStatus callStatus, Function0 makeCall, Function1 writeReturn, Function1 writeError) {
    callStatus.getClass();
    makeCall.getClass();
    writeReturn.getClass();
    writeError.getClass();
    try {
        writeReturn.invoke(makeCall.invoke());
    } catch (java.lang.Exception e) {
        // The error type E is not available at runtime here.
        Intrinsics.throwUndefinedForReified("This function has a reified type parameter and thus can only be inlined at compilation time, not called directly.");
    }
  }

  /**
   * Runs block on autocloseable and then destroys it, whether block returned or threw. A null
   * autocloseable is still passed to block and is skipped at destroy time. Any Throwable from
   * destroy is discarded, so the block's own result or exception reaches the caller.
   */
  public static final <T extends Disposable, R> R use(T autocloseable, Function1 block) {
    block.getClass();

    // Call self.destroy() before returning or passing an error on.
    var self = autocloseable;
    try {
        return (R) block.invoke(autocloseable);
    } finally {
        try {
            if (self != null) {
                self.destroy();
            }
        }
        catch (java.lang.Throwable e) {
        }
    }
  }

  // Throws any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
    // RuntimeException return type lets callers write "throw sneakyThrow(x)", though the method
    // never returns.
    throw (T) thrown;
  }
}
