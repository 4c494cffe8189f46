package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.dralalix.tyr.R;

public final class RestoreBackupCoroutine extends SuspendBlock implements TwoArgFunction {
   // selects which of the coroutine bodies runs
   public final byte mode;
   public Object subject;
   public final Object owner;

   public RestoreBackupCoroutine(PeersUpdateCallback dialog, Context context, TaskContinuation continuation) {
      this.mode = 1;
      this.subject = dialog;
      this.owner = context;
      super(continuation);
   }

   public RestoreBackupCoroutine(LifecycleBinding binding, TaskContinuation continuation) {
      this.mode = 0;
      this.owner = binding;
      super(continuation);
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      byte mode = this.mode;
      UnitResult unit = UnitResult.INSTANCE;
      TaskScope taskScope = (TaskScope)scope;
      TaskContinuation next = (TaskContinuation)continuation;
      switch(mode) {
      case 0:
         ((RestoreBackupCoroutine)this.create(next, taskScope)).invokeSuspend(unit);
         return unit;
      default:
         ((RestoreBackupCoroutine)this.create(next, taskScope)).invokeSuspend(unit);
         return unit;
      }
   }

   @Override
   public final TaskContinuation create(TaskContinuation continuation, Object subject) {
      byte mode = this.mode;
      Object owner = this.owner;
      switch(mode) {
      case 0:
         RestoreBackupCoroutine coroutine = new RestoreBackupCoroutine((LifecycleBinding)owner, continuation);
         coroutine.subject = subject;
         return coroutine;
      default:
         return new RestoreBackupCoroutine((PeersUpdateCallback)this.subject, (Context)owner, continuation);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      byte mode = this.mode;
      UnitResult unit = UnitResult.INSTANCE;
      Object owner = this.owner;
      switch(mode) {
      case 0:
         Results.throwOnFailure(result);
         TaskScope scope = (TaskScope)this.subject;
         LifecycleBinding binding = (LifecycleBinding)owner;
         LifecycleTracker lifecycle = binding.lifecycle;
         if(lifecycle.state.compareTo(LifecycleStage.INITIALIZED) >= 0) {
            lifecycle.addObserver(binding);
         } else {
            ScopeCancellation.cancel(scope.context(), null);
         }

         return unit;
      default:
         Results.throwOnFailure(result);
         ((PeersUpdateCallback)this.subject).dismiss();
         Toast.makeText((Context)owner, R.string.restore_failed, 0).show();
         return unit;
      }
   }
}
