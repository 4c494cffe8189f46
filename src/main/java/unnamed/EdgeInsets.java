/*
 * Wraps an Insets value and uses that value for equality and hashing. combine takes the larger
 * inset on each edge, so (0,10,0,0) combined with (5,0,0,0) gives (5,10,0,0).
 */
package unnamed;

import androidx.core.graphics.Insets;

/**
 * Insets on the four edges (core's Insets); combine takes the larger of two on each edge.
 */
public final class EdgeInsets {
    public final Insets insets;

    public EdgeInsets(Insets insets) {
        this.insets = insets;
    }

    public static EdgeInsets combine(Insets first, Insets second) {
        return new EdgeInsets(Insets.max(first, second));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EdgeInsets && insets.equals(((EdgeInsets) other).insets);
    }

    @Override
    public int hashCode() {
        return insets.hashCode();
    }
}
