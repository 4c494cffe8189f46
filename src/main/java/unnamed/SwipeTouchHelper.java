/*
 * Mutable holder of the swipe state that swipe dispatch reads: the list being swiped, the recover
 * animations still running and a callback that names the host screen. Every field is public and
 * filled in from outside. Nothing in this class moves a row or starts an animation, and
 * recoverAnimations is a raw list whose entries callers cast to SwipeRecovery.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Stand-in for the package-private state of RecyclerView's ItemTouchHelper that DispatchRunnable2
 * kind 6 (its swipe dispatch) reads. The swipe itself runs through the real ItemTouchHelper in
 * ConversationActivity.
 */
public final class SwipeTouchHelper {
    public RecyclerView recyclerView;
    /** SwipeRecovery entries still animating back. */
    public final ArrayList recoverAnimations = new ArrayList();
    public final Callback callback = new Callback();

    /** The helper's callback; host is the screen it reports to. */
    public static final class Callback {
        public Object host;
    }
}
