/*
 * Obtains the JVM's Unsafe singleton once, when the class initialises, and exposes raw reads and
 * writes of object fields by memory offset.
 */
package unnamed;

import java.lang.reflect.Field;

import sun.misc.Unsafe;

/**
 * The JVM's sun.misc.Unsafe, for field reads and writes by memory offset (protobuf's UnsafeUtil).
 */
public final class UnsafeAccess {
    public static final Unsafe UNSAFE = loadUnsafe();

    private UnsafeAccess() {
    }

    /**
     * Reads the private static theUnsafe field by reflection; any reflective failure becomes an
     * IllegalStateException that aborts class initialisation.
     */
    private static Unsafe loadUnsafe() {
        try {
            Field field = Unsafe.class.getDeclaredField("theUnsafe");
            field.setAccessible(true);
            return (Unsafe) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Arguments come offset first, target second, the reverse of Unsafe's order; the offset must
     * come from objectFieldOffset on a field of the target's class.
     */
    public static Object getObject(long offset, Object target) {
        return UNSAFE.getObject(target, offset);
    }

    public static void putObject(long offset, Object target, Object value) {
        UNSAFE.putObject(target, offset, value);
    }
}
