package unnamed;

public final class FutureCallbackTask extends CompletionNode {

   public final JobStateMachine owner;
   public final FinishingState callback;
   public final ChildNode future;
   public final Object request;

   public FutureCallbackTask(final JobStateMachine owner, final FinishingState callback, final ChildNode future, final Object request) {
      this.owner = owner;
      this.callback = callback;
      this.future = future;
      this.request = request;
   }

   @Override
   public final boolean isCancellable() {
      // Always reports false.
      return false;
   }

   /**
    * If the next child can't be waited on, the child list is closed and the next child is checked
    * again. The state is finalized only when that second check also finds nothing to wait on.
    */
   @Override
   public final void onFailure(final Throwable cause) {
      final ChildNode byFuture = this.future;
      final ChildNode errorCallback = JobStateMachine.nextChild(byFuture);
	  JobStateMachine owner = this.owner;
	  FinishingState callback = this.callback;
	  Object request = this.request;
	  if (errorCallback == null || !owner.tryWaitForChild(callback, errorCallback, request)) {
      	callback.list.closeWith(new ListSentinel(2), 2);
      	final ChildNode notAvailable = JobStateMachine.nextChild(byFuture);
      	if (notAvailable == null || !owner.tryWaitForChild(callback, notAvailable, request)) {
         	owner.afterCompletion(owner.finalizeFinishing(callback, request));
		}
      }
   }
}
