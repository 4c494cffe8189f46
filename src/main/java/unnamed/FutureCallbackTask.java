/*
 * Completion node that holds the owning job, its finishing state, the child that completed and the
 * proposed final value. It cannot be cancelled, and onFailure decides whether to wait on another
 * child.
 */
package unnamed;

/**
 * A child of a finishing job has completed (kotlinx's JobSupport.ChildCompletion): the job waits
 * for its next unfinished child, or finishes when there is none.
 */
public final class FutureCallbackTask extends CompletionNode {

   public final JobStateMachine owner;
   public final FinishingState finishing;
   public final ChildNode child;
   public final Object proposedUpdate;

   public FutureCallbackTask(final JobStateMachine owner, final FinishingState finishing, final ChildNode child, final Object proposedUpdate) {
      this.owner = owner;
      this.finishing = finishing;
      this.child = child;
      this.proposedUpdate = proposedUpdate;
   }

   @Override
   public final boolean isCancellable() {
      return false;
   }

   @Override
   public final void onFailure(final Throwable cause) {
      final ChildNode child = this.child;
      final ChildNode nextChild = JobStateMachine.nextChild(child);
	  JobStateMachine owner = this.owner;
	  FinishingState finishing = this.finishing;
	  Object proposedUpdate = this.proposedUpdate;
	  // First tries to wait on the next child. If none is left or the wait fails, it closes the
	  // child list and looks again, catching a child added before closing.
	  if (nextChild == null || !owner.tryWaitForChild(finishing, nextChild, proposedUpdate)) {
      	finishing.list.closeWith(new ListSentinel(2), 2);
      	final ChildNode retryChild = JobStateMachine.nextChild(child);
      	if (retryChild == null || !owner.tryWaitForChild(finishing, retryChild, proposedUpdate)) {
         	// Only when both searches fail does the job finalize with the proposed update and run
         	// its completion step.
         	owner.afterCompletion(owner.finalizeFinishing(finishing, proposedUpdate));
		}
      }
   }
}
