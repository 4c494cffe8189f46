/*
 * Gates three logging helpers on one static flag: each checks loggingEnabled and writes to
 * android.util.Log only while it is true. warnLog writes under a fixed tag instead of taking one.
 */
package unnamed;

import android.util.Log;

/**
 * The one log flag, set from the log-collection setting, and the app's logger, which writes only
 * while the flag is set.
 */
public final class LogSettings {

    /**
     * volatile, so a change made on one thread is seen by the next log call on any thread. It
     * starts false, so nothing is logged until it is set.
     */
    public static volatile boolean loggingEnabled;

    public static void debugLog(String tag, String message) {
        if (loggingEnabled) {
            Log.d(tag, message);
        }
    }

    public static void infoLog(String tag, String message) {
        if (loggingEnabled) {
            Log.i(tag, message);
        }
    }

    public static void warnLog(String message) {
        if (loggingEnabled) {
            Log.w("YggmailService", message);
        }
    }
}
