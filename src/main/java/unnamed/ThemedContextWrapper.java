package unnamed;

import android.content.Context;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A context with the given theme over base (AppCompat's ContextThemeWrapper).
 */
public final class ThemedContextWrapper extends ContextThemeWrapper {
    public ThemedContextWrapper(Context base, int themeResId) {
        super(base, themeResId);
    }
}
