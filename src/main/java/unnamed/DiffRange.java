/*
 * Bounds of one sub-rectangle of the edit graph, with both end bounds exclusive: oldStart 2 and
 * oldEnd 5 give an oldSize of 3.
 */
package unnamed;

/**
 * A rectangle of the edit graph still to be searched: old rows [oldStart, oldEnd) against new rows
 * [newStart, newEnd).
 */
public final class DiffRange {
    public int oldStart;
    public int oldEnd;
    public int newStart;
    public int newEnd;

    public final int oldSize() {
        return oldEnd - oldStart;
    }

    public final int newSize() {
        return newEnd - newStart;
    }
}
