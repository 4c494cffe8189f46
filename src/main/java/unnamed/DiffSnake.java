/*
 * Endpoints of the snake returned by the diff's middle search. For example, a snake from (2,3) to
 * (6,5) has size min(4,2) = 2 diagonal steps.
 */
package unnamed;

/**
 * The middle snake found in a range: from (startX, startY) to (endX, endY); reverse when the
 * backward pass found it.
 */
public final class DiffSnake {
    public int startX;
    public int startY;
    public int endX;
    public int endY;
    public boolean reverse;

    /** The length of its diagonal part. */
    public final int size() {
        return Math.min(endX - startX, endY - startY);
    }
}
