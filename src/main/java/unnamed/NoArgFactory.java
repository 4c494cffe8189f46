/*
 * Every invoke builds a fresh AppSettings for the lazy value that asked for it.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/** No-argument builders for lazy values, selected by kind: 3 (MainActivity) and 6 (SettingsFragment) the settings store. */
public final class NoArgFactory implements Function0<Object> {
    /**
     * Set once at construction and never changed afterwards.
     */
    public final byte kind;

    public NoArgFactory(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        // The store takes the application's context, which outlives every screen that reads it.
        return new AppSettings();
    }
}
