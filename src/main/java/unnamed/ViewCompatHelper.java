package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ThemeUtils;

/**
 * View checks of the AppCompat copies.
 */
public final class ViewCompatHelper {
    private ViewCompatHelper() {
    }

    /**
     * Logs when the view's context does not use an AppCompat theme (ThemeUtils.checkAppCompatTheme).
     */
    public static void a(View view, Context context) {
        ThemeUtils.checkAppCompatTheme(view, context);
    }
}
