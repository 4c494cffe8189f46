/*
 * Holds the child list a completing job waits on. Each state starts with an empty list of its own.
 */
package unnamed;

/**
 * The state of a job that is completing and waits for its children.
 */
public final class FinishingState {
    public final ChildList list = new ChildList();
}
