/*
 * Holds at most one pending update as type, position and count. change extends a pending change
 * when the new range overlaps or touches it; otherwise it flushes and starts a new one. move
 * always flushes first and is never batched. The last pending update reaches the callback only
 * when dispatchLast runs, so callers call it once they are done.
 */
package unnamed;

import androidx.recyclerview.widget.ListUpdateCallback;

/**
 * Collects consecutive updates of one type (1 insert, 2 remove, 3 change) into one event before
 * handing it to the callback, as RecyclerView's BatchingListUpdateCallback does.
 */
public final class ListUpdateBatcher {
    public final ListUpdateCallback callback;
    public int type;
    /**
     * -1 is only a start value, and type 0 means nothing is pending.
     */
    public int position = -1;
    public int count = -1;

    public ListUpdateBatcher(ListUpdateCallback callback) {
        this.callback = callback;
    }

    public final void move(int fromPosition, int toPosition) {
        dispatchLast();
        callback.onMoved(fromPosition, toPosition);
    }

    public final void change(int changePosition, int changeCount) {
        // Touching ranges merge too. For pending 5..7 (position 5, count 3), change(7, 4) gives
        // end=max(8, 11)=11 and position 5, so count is 6; change(8, 2) gives position 5, count 5.
        // change(9, 1) does not merge and flushes 5..7 first.
        if (type == 3 && changePosition <= position + count && changePosition + changeCount >= position) {
            int end = Math.max(position + count, changePosition + changeCount);
            position = Math.min(changePosition, position);
            count = end - position;
            return;
        }
        dispatchLast();
        position = changePosition;
        count = changeCount;
        type = 3;
    }

    public final void dispatchLast() {
        switch (type) {
            case 1:
                callback.onInserted(position, count);
                break;
            case 2:
                callback.onRemoved(position, count);
                break;
            case 3:
                callback.onChanged(position, count, null);
                break;
            default:
                break;
        }
        // Type 0 marks nothing pending. Position and count keep their values but are not read
        // until a new change sets type.
        type = 0;
    }
}
