/*
 * Records the sentinel and permissions that closed a finishing job's child list; closeWith
 * overwrites both, so the last close wins.
 */
package unnamed;

/**
 * The child list of a finishing job; once closed, no child is added.
 */
public final class ChildList {
    public ListSentinel closedBy;
    public int closedFor;

    public void closeWith(ListSentinel sentinel, int permissions) {
        this.closedBy = sentinel;
        this.closedFor = permissions;
    }
}
