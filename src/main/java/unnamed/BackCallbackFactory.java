package unnamed;

import android.window.OnBackInvokedCallback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class BackCallbackFactory {
    public static final BackCallbackFactory instance = new BackCallbackFactory();

    /**
     * All four functions must be non-null. getClass() throws before the callback is built.
     */
    public final OnBackInvokedCallback createCallback(Function1 func1, Function1 func12, Function0 func0, Function0 func02) {
        func1.getClass();
        func12.getClass();
        func0.getClass();
        func02.getClass();
        return new BackCallbackImpl(func1, func12, func0, func02);
    }
}
