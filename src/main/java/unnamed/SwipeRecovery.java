/*
 * Plain record of one row sliding back after a swipe: the row's view holder plus two flags that
 * mark the animation as overridden or ended.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for ItemTouchHelper's package-private recover animation: the row sliding back after
 * a swipe, as DispatchRunnable2 kind 6 reads it.
 */
public final class SwipeRecovery {
    public RecyclerView.ViewHolder viewHolder;
    public boolean overridden;
    public boolean ended;
}
