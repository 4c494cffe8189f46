/*
 * Gives the same corner radius for any shape bounds, with value equality on the stored float.
 */
package unnamed;

import android.graphics.RectF;

import java.util.Arrays;

import com.google.android.material.shape.CornerSize;

/**
 * A {@link CornerSize} whose size is a fixed float, independent of the bounds.
 */
public final class FixedCornerSize implements CornerSize {
    /**
     * Returned unchanged by getCornerSize, so the bounds never scale it.
     */
    public final float size;

    public FixedCornerSize(float size) {
        this.size = size;
    }

    @Override
    public final float getCornerSize(RectF bounds) {
        return size;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FixedCornerSize)) {
            return false;
        }
        FixedCornerSize that = (FixedCornerSize) obj;
        // Primitive float comparison, so a NaN size equals only the same instance, which the
        // identity check above catches.
        return size == that.size;
    }

    @Override
    public final int hashCode() {
        // Boxes size into a one-element array, so the hash is 31 plus the Float hash of size.
        return Arrays.hashCode(new Object[]{size});
    }

    @Override
    public final String toString() {
        return String.valueOf(size) + "";
    }
}
