/*
 * Holds reflective lookups into Activity and ActivityThread, resolved once when the class
 * initializes. Declaration order matters: activityThreadClass is assigned before the method
 * fields, because method returns null while it is still null. Every lookup swallows any Throwable
 * and yields null, so each field must be null-checked before use. handler posts work to the main
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * The reflective handles of core's ActivityRecreator, looked up once. Any of them is null where
 * the platform lacks it. performStopWithReason and performStopMethod are the three- and
 * two-argument performStopActivity methods.
 */
public final class ActivityRecreator {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Class activityThreadClass = find("android.app.ActivityThread");
    public static final Field receiverField = field("mMainThread");
    public static final Field tokenField = field("mToken");
    public static final Method performStopWithReason = method("performStopActivity", android.os.IBinder.class, boolean.class, String.class);
    public static final Method performStopMethod = method("performStopActivity", android.os.IBinder.class, boolean.class);
    /**
     * All nine parameter types must match exactly for getDeclaredMethod to find the method.
     */
    public static final Method recreateMethod = method("requestRelaunchActivity", android.os.IBinder.class, java.util.List.class, java.util.List.class, int.class, boolean.class, android.content.res.Configuration.class, android.content.res.Configuration.class, boolean.class, boolean.class);

    private ActivityRecreator() {
    }

    private static Class find(String name) {
        try {
            return Class.forName(name);
        } catch (Throwable t) {
            return null;
        }
    }

    private static Field field(String name) {
        try {
            Field found = Activity.class.getDeclaredField(name);
            // setAccessible opens the private field for reading; if it is refused, the catch turns
            // that into null as well.
            found.setAccessible(true);
            return found;
        } catch (Throwable t) {
            return null;
        }
    }

    private static Method method(String name, Class... parameterTypes) {
        if (activityThreadClass == null) {
            return null;
        }
        try {
            Method found = activityThreadClass.getDeclaredMethod(name, parameterTypes);
            found.setAccessible(true);
            return found;
        } catch (Throwable t) {
            return null;
        }
    }
}
