/*
 * Holds no fields or behaviour beyond its one INSTANCE, which the private constructor keeps
 * unique.
 */
package uniffi.yggmail_mobile;

final public class UniffiWithHandle {
    public static final UniffiWithHandle INSTANCE = new UniffiWithHandle();

    private UniffiWithHandle() {
    }
}
