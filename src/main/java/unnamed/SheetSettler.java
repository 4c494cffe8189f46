/*
 * Records a target state and posts one ActionRunnable kind 17 on the sheet's next animation frame.
 */
package unnamed;

/**
 * Settles a side sheet into state (SideSheetBehavior's StateSettlingTracker): each step is
 * posted as ActionRunnable kind 17 until the drag helper stops moving.
 */
public final class SheetSettler {
    public final Object behavior;
    public final android.view.View sheet;
    public DragHelper dragHelper;
    public int state;
    public boolean pending;

    public SheetSettler(Object behavior, android.view.View sheet) {
        this.behavior = behavior;
        this.sheet = sheet;
    }

    public void settle(int targetState) {
        this.state = targetState;
        // pending stops a second post: calling settle again before the posted runnable runs only
        // replaces the target state.
        if (!pending) {
            sheet.postOnAnimation(new ActionRunnable(this, (byte) 17));
            pending = true;
        }
    }
}
