/*
 * Answers the diff's row questions by comparing the snapshot of rows taken before a rebuild with
 * MessageAdapter's current rows. DiffResult asks it for list sizes, item identity and content
 * equality. owner must be a MessageAdapter whatever kind says, because every method casts it.
 */
package unnamed;

import java.util.List;

/**
 * Compares the rows of a list before and after a rebuild (kind 11: MessageAdapter's rows): the same
 * item is the same message (by id) or the same date label, the same contents are equal rows.
 * detectMoves pairs removed and inserted rows of the same item as moves.
 */
public final class DiffCallback {
    public final List oldRows;
    public final Object owner;
    public final byte kind;
    public final boolean detectMoves;

    public DiffCallback(List oldRows, Object owner, byte kind, boolean detectMoves) {
        this.oldRows = oldRows;
        this.owner = owner;
        this.kind = kind;
        this.detectMoves = detectMoves;
    }

    public final int getOldListSize() {
        return oldRows.size();
    }

    public final int getNewListSize() {
        return ((MessageAdapter) owner).rows.size();
    }

    public final boolean areItemsEqual(int oldPosition, int newPosition) {
        Object oldRow = oldRows.get(oldPosition);
        Object newRow = ((MessageAdapter) owner).rows.get(newPosition);
        if (oldRow instanceof MessageItem && newRow instanceof MessageItem) {
            // Message rows are the same item when their ids match even if their text or status
            // changed, so an edited message is reported as changed rather than removed and
            // re-inserted.
            return ((MessageItem) oldRow).message.id == ((MessageItem) newRow).message.id;
        }
        // Other rows, such as date labels, fall back to equals for identity too.
        return oldRow.equals(newRow);
    }

    public final boolean areContentsEqual(int oldPosition, int newPosition) {
        return oldRows.get(oldPosition).equals(((MessageAdapter) owner).rows.get(newPosition));
    }
}
