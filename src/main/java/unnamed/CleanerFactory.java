/*
 * A Function0 whose invoke picks its work by a kind byte fixed at construction; only kind 7 is
 * handled, building the uniffi cleaner from its companion.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

import uniffi.yggmail_mobile.UniffiCleaner;
import uniffi.yggmail_mobile.Yggmail_mobileKt;

/**
 * Several no-argument lambdas in one class, chosen by kind. Kind 7 builds the uniffi library's
 * cleaner (UniffiLib's lazy CLEANER).
 */
public final class CleanerFactory implements Function0<Object> {
    public final byte kind;

    /**
     * The kind is not checked here: any value other than 7 fails only when invoke is first called,
     * with IllegalStateException.
     */
    public CleanerFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 7:
                return Yggmail_mobileKt.create(UniffiCleaner.Companion);
            default:
                throw new IllegalStateException("CleanerFactory: unknown kind " + this.kind);
        }
    }
}
