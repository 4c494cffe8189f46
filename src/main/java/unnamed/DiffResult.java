/*
 * Turns the diagonals of a finished diff into per-row statuses. The constructor adds sentinel
 * diagonals, marks every matched row with its partner's position and a flag, then optionally pairs
 * the leftover rows as moves. A status is read back as partner = status >> 4 and flag = status &
 * 15. takeTrace serves the later dispatch of updates by keeping the positions of queued moves
 * current as rows are removed or inserted.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * The outcome of MessageAdapter's diff: the diagonals, closed by an empty one at each end, and a
 * status per old and per new row: (matching position << 4) | 1 unchanged or 2 changed for rows on
 * a diagonal, 4 or 8 for moved rows (changed or not), 0 for rows removed or inserted.
 */
public final class DiffResult {
    public final int oldSize;
    public final int newSize;
    public final int[] oldItemStatuses;
    public final int[] newItemStatuses;

    /**
     * The diagonals list is changed in place. Both status arrays must be at least as long as the
     * old and new lists.
     */
    public DiffResult(DiffCallback callback, List diagonals, int[] oldItemStatuses, int[] newItemStatuses) {
        this.oldItemStatuses = oldItemStatuses;
        this.newItemStatuses = newItemStatuses;
        // Zero means removed or inserted, so arrays reused from an earlier diff are cleared first.
        Arrays.fill(oldItemStatuses, 0);
        Arrays.fill(newItemStatuses, 0);
        this.oldSize = callback.getOldListSize();
        this.newSize = callback.getNewListSize();
        Diagonal first = diagonals.isEmpty() ? null : (Diagonal) diagonals.get(0);
        if (first == null || first.x != 0 || first.y != 0) {
            // A start sentinel is added only when no diagonal already starts at (0,0), so such a
            // diagonal is never duplicated.
            diagonals.add(0, new Diagonal(0, 0, 0));
        }
        // The end sentinel at (oldSize, newSize) has size 0, so the loop below never writes past
        // the arrays.
        diagonals.add(new Diagonal(oldSize, newSize, 0));
        for (Object item : diagonals) {
            Diagonal diagonal = (Diagonal) item;
            for (int offset = 0; offset < diagonal.size; offset++) {
                int oldPos = diagonal.x + offset;
                int newPos = diagonal.y + offset;
                int flag = callback.areContentsEqual(oldPos, newPos) ? 1 : 2;
                // Example: old row 3 matching new row 5 with equal contents gives old status (5 <<
                // 4) | 1 = 81 and new status (3 << 4) | 1 = 49.
                oldItemStatuses[oldPos] = (newPos << 4) | flag;
                newItemStatuses[newPos] = (oldPos << 4) | flag;
            }
        }
        if (callback.detectMoves) {
            findMoves(callback, diagonals);
        }
    }

    /** Pairs each removed old row with an inserted new row that holds the same item. */
    private void findMoves(DiffCallback callback, List diagonals) {
        for (int oldPos = 0; oldPos < oldSize; oldPos++) {
            if (oldItemStatuses[oldPos] != 0) {
                continue;
            }
            for (int newPos = 0; newPos < newSize; newPos++) {
                // Only new rows still at 0 are candidates. Each is taken by the first removed old
                // row that matches it, because its status then becomes non-zero and the break ends
                // the search.
                if (newItemStatuses[newPos] == 0 && callback.areItemsEqual(oldPos, newPos)) {
                    // Here 8 marks a move whose contents are equal and 4 a move whose contents
                    // changed.
                    int flag = callback.areContentsEqual(oldPos, newPos) ? 8 : 4;
                    oldItemStatuses[oldPos] = (newPos << 4) | flag;
                    newItemStatuses[newPos] = (oldPos << 4) | flag;
                    break;
                }
            }
        }
    }

    /**
     * Takes the postponed move of the row at position (removal or insertion side) out of the
     * queue, and shifts the current position of every move queued after it.
     */
    public static DiffTrace takeTrace(Collection postponed, int position, boolean removal) {
        DiffTrace found = null;
        Iterator iterator = postponed.iterator();
        while (iterator.hasNext()) {
            DiffTrace trace = (DiffTrace) iterator.next();
            if (trace.ownerPosition == position && trace.removal == removal) {
                found = trace;
                iterator.remove();
                break;
            }
        }
        // The loop continues from after the match, so only traces queued after it shift: by +1 for
        // a removal and by -1 for an insertion. When none matches, the first loop has used up the
        // iterator, nothing shifts and null is returned.
        while (iterator.hasNext()) {
            DiffTrace trace = (DiffTrace) iterator.next();
            trace.position += removal ? 1 : -1;
        }
        return found;
    }
}
