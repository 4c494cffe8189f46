/*
 * Delegates both lookups to the wrapped WindowInsetsCompat. getInsets returns insets of the given
 * types as they currently apply, while getInsetsIgnoringVisibility reports them even when those
 * bars are hidden; that method throws IllegalArgumentException when the mask includes the IME
 * type.
 */
package unnamed;

import androidx.core.view.WindowInsetsCompat;

/**
 * The insets of one window (core's WindowInsetsCompat.Impl): by type mask, visible or not.
 */
public final class InsetsImpl {
    public final WindowInsetsCompat insets;

    public InsetsImpl(WindowInsetsCompat insets) {
        this.insets = insets;
    }

    public androidx.core.graphics.Insets getInsets(int typeMask) {
        return insets.getInsets(typeMask);
    }

    public androidx.core.graphics.Insets getInsetsIgnoringVisibility(int typeMask) {
        return insets.getInsetsIgnoringVisibility(typeMask);
    }
}
