/*
 * Mirrors the native PickListener callback table: three JNA callback fields, free, clone and
 * onProgress, in the order the native side reads them. uniffiSetValue copies another table's
 * fields into this one, and UniffiByValue has the same layout but is passed by value. The mask
 * constructors null chosen arguments by bit, and the no-argument constructors build a table whose
 * fields are all null.
 */
package uniffi.yggmail_mobile;

import com.sun.jna.Structure;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The field order fixes the memory layout; reordering would change the table the native side
 * reads.
 */
@Structure.FieldOrder({"uniffiFree", "uniffiClone", "onProgress"})
public class UniffiVTableCallbackInterfacePickListener extends Structure {
    public UniffiCallbackInterfaceFree uniffiFree;
    public UniffiCallbackInterfaceClone uniffiClone;
    public UniffiCallbackInterfacePickListenerMethod0 onProgress;

    // Copies the references field by field, so both tables then point at the same callback
    // objects.
    public final void uniffiSetValue(UniffiVTableCallbackInterfacePickListener other) {
        this.uniffiFree = other.uniffiFree;
        this.uniffiClone = other.uniffiClone;
        this.onProgress = other.onProgress;
    }

    public UniffiVTableCallbackInterfacePickListener(UniffiCallbackInterfaceFree uniffiFree, UniffiCallbackInterfaceClone uniffiClone, UniffiCallbackInterfacePickListenerMethod0 onProgress) {
        this.uniffiFree = uniffiFree;
        this.uniffiClone = uniffiClone;
        this.onProgress = onProgress;
    }

    // Each set bit in mask replaces the matching argument with null.
    public UniffiVTableCallbackInterfacePickListener(UniffiCallbackInterfaceFree uniffiFree, UniffiCallbackInterfaceClone uniffiClone, UniffiCallbackInterfacePickListenerMethod0 onProgress, int mask, DefaultConstructorMarker marker) {
        // For mask 5 (binary 101), uniffiFree and onProgress become null and uniffiClone is kept;
        // mask 0 keeps all three.
        this((mask & 1) != 0 ? null : uniffiFree, (mask & 2) != 0 ? null : uniffiClone, (mask & 4) != 0 ? null : onProgress);
    }

    public UniffiVTableCallbackInterfacePickListener() {
        // Mask 7 sets all three bits, so every field ends up null; the arguments are null anyway.
        this((UniffiCallbackInterfaceFree) null, (UniffiCallbackInterfaceClone) null, (UniffiCallbackInterfacePickListenerMethod0) null, 7, (DefaultConstructorMarker) null);
    }

    // Same fields, marked Structure.ByValue so JNA passes the whole struct rather than a pointer
    // to it.
    public static final class UniffiByValue extends UniffiVTableCallbackInterfacePickListener implements Structure.ByValue {
        public UniffiByValue(UniffiCallbackInterfaceFree uniffiFree, UniffiCallbackInterfaceClone uniffiClone, UniffiCallbackInterfacePickListenerMethod0 onProgress) {
            super(uniffiFree, uniffiClone, onProgress);
        }

        // Each set bit in mask replaces the matching argument with null.
        public UniffiByValue(UniffiCallbackInterfaceFree uniffiFree, UniffiCallbackInterfaceClone uniffiClone, UniffiCallbackInterfacePickListenerMethod0 onProgress, int mask, DefaultConstructorMarker marker) {
            this((mask & 1) != 0 ? null : uniffiFree, (mask & 2) != 0 ? null : uniffiClone, (mask & 4) != 0 ? null : onProgress);
        }

        public UniffiByValue() {
            // As in the outer class, mask 7 leaves all three fields null.
            this((UniffiCallbackInterfaceFree) null, (UniffiCallbackInterfaceClone) null, (UniffiCallbackInterfacePickListenerMethod0) null, 7, (DefaultConstructorMarker) null);
        }
    }
}
