/*
 * Holds one run of matching rows found by the diff. POSITION_ORDER sorts runs by where they start
 * in the old list and breaks ties by the new list, so (2,1) sorts before (2,5), which sorts before
 * (3,0).
 */
package unnamed;

import java.util.Comparator;

/**
 * A diagonal of the edit graph: size rows that match, from old position x and new position y.
 */
public final class Diagonal {
    /** Orders diagonals by old position, then new position. */
    public static final Comparator POSITION_ORDER = (a, b) -> {
        Diagonal first = (Diagonal) a;
        Diagonal second = (Diagonal) b;
        return first.x != second.x ? first.x - second.x : first.y - second.y;
    };

    public final int x;
    public final int y;
    public final int size;

    public Diagonal(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
