/*
 * A plain linked node holding a child job's link and completion flag, with no logic of its own.
 */
package unnamed;

/**
 * A child job of a JobStateMachine, linked to the next child; finished once it completed.
 */
public final class ChildNode {
    public ChildNode next;
    public boolean finished;
}
