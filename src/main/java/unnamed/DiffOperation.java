package unnamed;

/**
 * A diagonal of the edit graph: size rows that match, from old position x and new position y.
 */
public final class DiffOperation {
    public final int x;
    public final int y;
    public final int size;

    public DiffOperation(int x, int y, int size) {
        this.x = x;
        this.y = y;
        this.size = size;
    }
}
