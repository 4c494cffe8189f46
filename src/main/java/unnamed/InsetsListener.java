/*
 * The listener's result is the returned InsetsCompat, which may be the given object or a new one.
 */
package unnamed;

import android.view.View;

/**
 * Told of the window insets a view receives (core's OnApplyWindowInsetsListener).
 */
public interface InsetsListener {
    InsetsCompat onApplyInsets(View view, InsetsCompat windowInsets);
}
