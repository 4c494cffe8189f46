/*
 * Tracks a job's completion over a singly linked chain of child nodes. nextChild finds the next
 * unfinished child to wait on, tryWaitForChild says whether to wait, finalizeFinishing yields the
 * final state, and afterCompletion stores it in state.
 */
package unnamed;

/**
 * The completion of a job with children (kotlinx's JobSupport): it finishes only after its
 * last unfinished child.
 */
public class JobStateMachine {
    public Object state;

    /**
     * The first unfinished child after node, or null.
     */
    public static ChildNode nextChild(ChildNode node) {
        // The search starts after node, so node itself is never returned. For
        // node→A(finished)→B(running), the result is B.
        ChildNode child = node.next;
        while (child != null && child.finished) {
            child = child.next;
        }
        return child;
    }

    /**
     * True when child is still running, so finishing waits for it.
     */
    public boolean tryWaitForChild(FinishingState finishing, ChildNode child, Object proposedUpdate) {
        return !child.finished;
    }

    /**
     * The final state of the job: the proposed update.
     */
    public Object finalizeFinishing(FinishingState finishing, Object proposedUpdate) {
        return proposedUpdate;
    }

    public void afterCompletion(Object finalState) {
        this.state = finalState;
    }
}
