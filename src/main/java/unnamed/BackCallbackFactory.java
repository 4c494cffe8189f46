package unnamed;

import android.window.OnBackInvokedCallback;

public final class BackCallbackFactory {
    public static final BackCallbackFactory instance = new BackCallbackFactory();

    /**
     * All four functions must be non-null. getClass() throws before the callback is built.
     */
    public final OnBackInvokedCallback createCallback(rw func1, rw func12, gw func0, gw func02) {
        func1.getClass();
        func12.getClass();
        func0.getClass();
        func02.getClass();
        return new BackCallbackImpl(func1, func12, func0, func02);
    }
}
