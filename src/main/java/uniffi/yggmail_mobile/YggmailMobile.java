/*
 * Wraps one native yggmail_mobile object, held as a long handle, and turns each interface method
 * into a call on UniffiLib.INSTANCE. Every call follows the same path: it takes a slot in
 * callCounter with a compare-and-set loop and lowers its arguments through the FfiConverter
 * singletons. It then passes a cloned handle and a fresh UniffiRustCallStatus, checks that status
 * with a chosen error handler, lifts the result, and gives the slot back in finally. callCounter
 * starts at 1 for the object itself, and destroy or close drops that 1 only once. Whichever step
 * brings the count to 0 runs the cleanable, whose action frees the native object. After that,
 * calls are refused: they report an error and return a default value instead of reaching native
 * code.
 */
package uniffi.yggmail_mobile;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.Checks;
import unnamed.ErrorReporter;
import unnamed.HandleFunction;

import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.UByte;

/**
 * Being AutoCloseable, an instance can sit in try-with-resources, where close ends in the same
 * single release as destroy.
 */
public class YggmailMobile implements Disposable, AutoCloseable, YggmailMobileInterface
{

    /**
     * Releases the object's own count; the native object is freed now only if no call is in
     * flight.
     */
    @Override
    public void destroy() {
        // Only the first destroy or close gets past this compareAndSet, so the initial count is
        // dropped once; dropping it twice could free the native object while another call still
        // holds a slot.
        if (this.wasDestroyed.compareAndSet(false, true)) {
            // This decrement always matches the initial count of 1 given at creation time.
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                // cleanable is null for objects built from NoHandle, which own no native object,
                // so there is nothing to free.
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * synchronized only orders close callers among themselves; the single release is guaranteed by
     * the atomic flag in destroy, so mixing close and destroy still frees once.
     */
    @Override
    public synchronized void close() {
        this.destroy();
    }

    /**
     * Flips from false to true exactly once, in destroy, and guards the release of the initial
     * count.
     */
    private final AtomicBoolean wasDestroyed = new AtomicBoolean(false);
    /**
     * Number of holders: 1 for the object plus one for each call in progress. Once it reaches 0,
     * the native object has been or is being freed and no new call may start, because every guard
     * refuses 0.
     */
    private final AtomicLong callCounter = new AtomicLong(1);

    /**
     * Native handle owned by this object; 0 marks an object built from NoHandle. The interface
     * methods never pass it to native code directly, only clones from uniffiCloneHandle.
     */
    private final long handle;
    /**
     * Registered cleanup whose action frees handle; null when handle is 0.
     */
    private final UniffiCleaner.Cleanable cleanable;

    /**
     * Shared instance of the nested Companion type, built through its marker constructor with a
     * null marker.
     */
    public static final YggmailMobile.Companion Companion = new YggmailMobile.Companion((DefaultConstructorMarker) null);

    /**
     * Calls native cancel_pick with only the handle and returns nothing; refused calls return
     * quietly after the report.
     */
    @Override
    public void cancelPick() {
        // Retry loop: read the count, refuse on 0 or Long.MAX_VALUE, else try to add 1. If another
        // thread changed the count between get and compareAndSet, the set fails and the loop reads
        // again.
        while (true) {
            var current = this.callCounter.get();
            // 0 means destroy has released the last holder, so the native object may already be
            // freed. The error is reported and the method returns without a native call.
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return;
            }
            // Adding 1 at Long.MAX_VALUE would wrap to Long.MIN_VALUE and the count could then
            // never reach 0 correctly, so the call is refused.
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        // From here on the slot is held, so finally must give it back even when the clone, the
        // native call or the status check throws.
        try {
            var status = new UniffiRustCallStatus();
            // Passes a fresh clone rather than this.handle, so the native side works on its own
            // reference while this object keeps its own until cleanup.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_cancel_pick(
                    this.uniffiCloneHandle(), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        } finally {
            // If destroy ran while this call was in flight, this decrement may be the one that
            // reaches 0, and then this call runs cleanup itself.
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Same guard and slot handling as cancelPick; calls native clear_outbound_queue with only the
     * handle.
     */
    @Override
    public void clearOutboundQueue() {
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_clear_outbound_queue(
                    this.uniffiCloneHandle(), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Returns 0 when the call is refused, so a refused call and a real count of 0 look the same to
     * the caller.
     */
    @Override
    public int getInboxCount() {
        // Fetched before the guard; the converter is only used after the native call and status
        // check succeed.
        FfiConverterUInt ffiConverterUInt = FfiConverterUInt.INSTANCE;
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return 0;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return 0;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            int res = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_inbox_count(
                    this.uniffiCloneHandle(), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
            // The raw native int is lifted through FfiConverterUInt into the Java int returned
            // here.
            return ffiConverterUInt.lift(res);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Same guard and return value as getInboxCount: 0 when the call is refused.
     */
    @Override
    public int getOutboundQueueCount() {
        FfiConverterUInt ffiConverterUInt = FfiConverterUInt.INSTANCE;
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return 0;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return 0;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            int res = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_outbound_queue_count(
                    this.uniffiCloneHandle(), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
            return ffiConverterUInt.lift(res);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Returns null when the call is refused rather than a YggmailState value.
     */
    @Override
    public YggmailState getState() {
        FfiConverterTypeYggmailState ffiConverterTypeYggmailState = FfiConverterTypeYggmailState.INSTANCE;
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return null;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return null;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            var res = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_state(
                    this.uniffiCloneHandle(), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
            // The status is checked before lifting, so a failed call never reaches
            // FfiConverterTypeYggmailState.
            return ffiConverterTypeYggmailState.lift(res);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Calls native set_active with the flag; refused calls return with no change made.
     */
    @Override
    public void setActive(boolean active) {
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            // The boolean is lowered through FfiConverterBoolean before it crosses to native code.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_set_active(
                    this.uniffiCloneHandle(), FfiConverterBoolean.INSTANCE.lower(active), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Same pattern as setActive, passing the charging flag to native set_charging.
     */
    @Override
    public void setCharging(boolean charging) {
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_set_charging(
                    this.uniffiCloneHandle(), FfiConverterBoolean.INSTANCE.lower(charging), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Passes the whole config, lowered through FfiConverterTypeYggmailConfig, to native start.
     */
    @Override
    public void start(YggmailConfig config) throws YggmailException {
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                // A refused start returns normally and throws no YggmailException, so the only
                // trace of the refusal is the report.
                return;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_start(
                    this.uniffiCloneHandle(),
                    FfiConverterTypeYggmailConfig.INSTANCE.lower(config),
                    status
            );
            // Failures here are mapped through YggmailException.ErrorHandler. The constructor,
            // pickPeers, sendMail, startImap and startSmtp do the same, while the
            // other calls pass UniffiNullRustCallStatusErrorHandler.
            Yggmail_mobileKt.uniffiCheckCallStatus(YggmailException.ErrorHandler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Calls native stop with only the handle; unlike start, it declares no checked exception.
     */
    @Override
    public void stop() {
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_stop(
                    this.uniffiCloneHandle(), status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Lowers username through FfiConverterString, both lists through FfiConverterSequenceString
     * and the listener through FfiConverterTypePickListener, then lifts the native result as a
     * String. Returns null when refused.
     */
    @Override 
    public String pickPeers(String username, List<String> peers, List<String> publicNodes, PickListener listener) {
        var ffiConverterString = FfiConverterString.INSTANCE;
        while (true) {
            var current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return null;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return null;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            var status = new UniffiRustCallStatus();
            var res = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_pick_peers(
                    this.uniffiCloneHandle(),
                    FfiConverterString.INSTANCE.lower(username),
                    FfiConverterSequenceString.INSTANCE.lower(peers),
                    FfiConverterSequenceString.INSTANCE.lower(publicNodes),
                    FfiConverterTypePickListener.INSTANCE.lower(listener),
                    status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(YggmailException.ErrorHandler, status);
            // Lifting happens only after the status check, so a failure surfaces as the handler's
            // exception rather than a String.
            return ffiConverterString.lift(res);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                var cleanable = this.cleanable;
                if (cleanable != null) cleanable.clean();
            }
        }
    }

    /**
     * Takes the peers as one JSON string rather than a list as pickPeers does; native failures go
     * through the null error handler.
     */
    @Override
    public void updatePeers(String peersJson) {
        while (true) {
            long current;
            current = this.callCounter.get();
            if (current == 0L) {
                ErrorReporter.report(
                        Checks.describe(this, " object has already been destroyed")
                );
                return;
            }
            if (current == Long.MAX_VALUE) {
                ErrorReporter.report(
                        Checks.describe(this, " call counter would overflow")
                );
                return;
            }
            if (this.callCounter.compareAndSet(current, current + 1L)) {
                break;
            }
        }
        try {
            // The clone is taken inside try, so if cloning throws, finally still gives the slot
            // back.
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_update_peers(clonedHandle, FfiConverterString.INSTANCE.lower(peersJson), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0L) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Returns null when refused; otherwise a list of UByte lifted by FfiConverterSequenceUByte.
     * chunkIndex, a Java int, is lowered through FfiConverterUInt.
     */
    @Override
    public List<UByte> getMailRaw(String mailId, int chunkIndex) {
        FfiConverterSequenceUByte ffiConverterSequenceUByte = FfiConverterSequenceUByte.INSTANCE;
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return null;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return null;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_raw(clonedHandle, FfiConverterString.INSTANCE.lower(mailId), FfiConverterUInt.INSTANCE.lower(chunkIndex), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
            return ffiConverterSequenceUByte.lift(value);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Returns the native string as it comes, without parsing the JSON; null when refused.
     */
    @Override
    public String getPeerConnectionsJson() {
        FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return null;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return null;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // The native call takes only the cloned handle and the status.
            RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_peer_connections_json(clonedHandle, status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
            return ffiConverterString.lift(value);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Same string-returning pattern as getPeerConnectionsJson; null when refused.
     */
    @Override
    public String getMaxMessageSizeInfo() {
        FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return null;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return null;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_max_message_size_info(clonedHandle, status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
            return ffiConverterString.lift(value);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Same string-returning pattern; the text is lifted through FfiConverterString after the
     * status check.
     */
    @Override
    public String getMailStorageStats() {
        FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return null;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return null;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_storage_stats(clonedHandle, status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
            return ffiConverterString.lift(value);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Returns null when the call is refused. offset and limit are both Java ints lowered through
     * FfiConverterUInt.
     */
    @Override
    public List<MailSummary> getMailSummaries(int offset, int limit) {
        FfiConverterSequenceTypeMailSummary ffiConverterSequenceTypeMailSummary = FfiConverterSequenceTypeMailSummary.INSTANCE;
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return null;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return null;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Both paging values cross as unsigned ints, and the buffer that comes back is lifted
            // into a list of MailSummary.
            RustBuffer.ByValue value = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_get_mail_summaries(clonedHandle, FfiConverterUInt.INSTANCE.lower(offset), FfiConverterUInt.INSTANCE.lower(limit), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
            return ffiConverterSequenceTypeMailSummary.lift(value);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Lowers to, subject and body as three separate strings; a refused call returns without any
     * exception.
     */
    @Override
    public void sendMail(String to, String subject, String body) {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            YggmailException.ErrorHandler handler = YggmailException.ErrorHandler;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            FfiConverterString ffiConverterString = FfiConverterString.INSTANCE;
            // Failures are mapped through YggmailException.ErrorHandler, unlike setPassword or
            // setMaxMessageSizeMb.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_send_mail(clonedHandle, ffiConverterString.lower(to), ffiConverterString.lower(subject), ffiConverterString.lower(body), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * sizeMb is a Java long lowered through FfiConverterULong.
     */
    @Override
    public void setMaxMessageSizeMb(long sizeMb) {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // The value crosses as an unsigned long after lowering through FfiConverterULong.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_set_max_message_size_mb(clonedHandle, FfiConverterULong.INSTANCE.lower(sizeMb), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * The password crosses as a string lowered by FfiConverterString; nothing is returned.
     */
    @Override
    public void setPassword(String password) {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_set_password(clonedHandle, FfiConverterString.INSTANCE.lower(password), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * port is a Java short lowered through FfiConverterUShort, and credential a string; a refused
     * call returns without throwing YggmailException.
     */
    @Override
    public void startImap(short port, String credential) throws YggmailException {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            YggmailException.ErrorHandler handler = YggmailException.ErrorHandler;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Both arguments are lowered in the call itself, after the clone is taken.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_start_imap(clonedHandle, FfiConverterUShort.INSTANCE.lower(port), FfiConverterString.INSTANCE.lower(credential), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Same argument handling as startImap, including the short port.
     */
    @Override
    public void startSmtp(short port, String credential) throws YggmailException {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            YggmailException.ErrorHandler handler = YggmailException.ErrorHandler;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_start_smtp(clonedHandle, FfiConverterUShort.INSTANCE.lower(port), FfiConverterString.INSTANCE.lower(credential), status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Uses UniffiNullRustCallStatusErrorHandler, unlike startImap.
     */
    @Override
    public void stopImap() {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Only the cloned handle and the status are passed.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_stop_imap(clonedHandle, status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Uses UniffiNullRustCallStatusErrorHandler, unlike startSmtp.
     */
    @Override
    public void stopSmtp() {
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            long clonedHandle = uniffiCloneHandle();
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Only the cloned handle and the status are passed, matching stopImap.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_method_yggmailmobile_stop_smtp(clonedHandle, status);
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        } finally {
            if (this.callCounter.decrementAndGet() == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Holds no members. The public constructor takes a DefaultConstructorMarker, passed as null by
     * the Companion field, and forwards to the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    /**
     * Runs hfunc with a cloned handle while holding a call slot, so the native object cannot be
     * freed during it. Returns null when refused. The result is cast to R unchecked, so a wrong R
     * only fails with ClassCastException where the caller uses the value.
     */
    public final <R> R callWithHandle(HandleFunction hfunc) {
        long remaining;
        while (true) {
            long current = this.callCounter.get();
            if (current == 0) {
                ErrorReporter.report(Checks.describe(this, " object has already been destroyed"));
                return null;
            } else if (current == Long.MAX_VALUE) {
                ErrorReporter.report(Checks.describe(this, " call counter would overflow"));
                return null;
            } else if (this.callCounter.compareAndSet(current, current + 1)) {
                break;
            }
        }
        try {
            return (R) hfunc.apply(uniffiCloneHandle());
        } finally {
            // The count is read back after the decrement; only the holder that reaches 0 runs
            // cleanup.
            remaining = this.callCounter.decrementAndGet();
            if (remaining == 0) {
                UniffiCleaner.Cleanable cleanable = this.cleanable;
                if (cleanable != null) {
                    cleanable.clean();
                }
            }
        }
    }

    /**
     * Asks native code for a new handle to the same object and checks the status with the null
     * handler. The interface methods and callWithHandle pass this clone to native code in place of
     * handle.
     */
    public final long uniffiCloneHandle() {
        try {
            // A NoHandle object has nothing to clone, so any method on it passes its guard and
            // then fails here with InternalException; finally still returns its slot.
            if (this.handle == 0) {
                throw new InternalException("uniffiCloneHandle() called on NoHandle object");
            }
            var status = new UniffiRustCallStatus();
            long cloned = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_clone_yggmailmobile(
                    this.handle, status
            );
            Yggmail_mobileKt.uniffiCheckCallStatus(UniffiNullRustCallStatusErrorHandler.INSTANCE, status);
            return cloned;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and thrown leaves as it is; the
        // RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Returns the registered cleanup, or null for a NoHandle object.
     */
    public final UniffiCleaner.Cleanable getCleanable() {
        return this.cleanable;
    }

    /**
     * Returns the raw handle, not a clone, and takes no call slot, so nothing keeps the native
     * object alive while the caller uses the value.
     */
    public final long getHandle() {
        return this.handle;
    }

    /**
     * Builds an object with handle 0 and no cleanable; the NoHandle argument only selects this
     * constructor and is not read.
     */
    public YggmailMobile(NoHandle handle) {
        this.handle = 0L;
        this.cleanable = null;
    }

    /**
     * Takes ownership of handle and registers a UniffiCleanAction for it with the library cleaner;
     * the returned cleanable is what the last holder calls to free the handle.
     */
    public YggmailMobile(UniffiWithHandle withHandle, long handle) {
        this.handle = handle;
        this.cleanable = UniffiLib.INSTANCE.getCLEANER().register(
                this,
                new UniffiCleanAction(handle)
        );
    }

    /**
     * Creates a new native object; if that fails, newHandle raises YggmailException before any
     * cleanup is registered.
     */
    public YggmailMobile() throws YggmailException {
        this(UniffiWithHandle.INSTANCE, newHandle());
    }

    /**
     * Calls the native constructor and checks its status with YggmailException.ErrorHandler, so a
     * failed creation throws instead of returning a handle.
     */
    private static final long newHandle() {
        var status = new UniffiRustCallStatus();
        long created = UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_constructor_yggmailmobile_new(
                status
        );
        Yggmail_mobileKt.uniffiCheckCallStatus(YggmailException.ErrorHandler, status);
        return created;
    }

    /**
     * Cleanup action that frees one native handle. It is static and keeps only the long, so it
     * holds no reference back to the YggmailMobile it was registered for.
     */
    private static final class UniffiCleanAction implements Runnable {
        private final long handle;

        public UniffiCleanAction(long handle) {
            this.handle = handle;
        }

        @Override
        public void run() {
            // 0 means no native object, so nothing is freed.
            if (this.handle == 0) {
                return;
            }
            UniffiNullRustCallStatusErrorHandler handler = UniffiNullRustCallStatusErrorHandler.INSTANCE;
            UniffiRustCallStatus status = new UniffiRustCallStatus();
            // Frees the original handle this object owned; the clones were handed to the native
            // calls that received them.
            UniffiLib.INSTANCE.uniffi_yggmail_mobile_fn_free_yggmailmobile(
                    this.handle, status
            );
            // A failure while freeing goes through the null error handler, like the other calls
            // that do not declare YggmailException.
            Yggmail_mobileKt.uniffiCheckCallStatus(handler, status);
        }
    }
}
