/*
 * Wraps a WindowInsetsCompat in a new InsetsImpl at construction, and every read goes through that
 * one delegate.
 */
package unnamed;

import androidx.core.view.WindowInsetsCompat;

/**
 * core's WindowInsetsCompat with its implementation readable as impl.
 */
public final class InsetsCompat {
    public final InsetsImpl impl;

    public InsetsCompat(WindowInsetsCompat insets) {
        this.impl = new InsetsImpl(insets);
    }
}
