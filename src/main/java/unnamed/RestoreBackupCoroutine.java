/*
 * Coroutine with two bodies, picked by the constructor that sets mode. Mode 1 dismisses a dialog
 * and shows a restore-failed toast. Mode 0 registers the binding as an observer of its lifecycle,
 * or cancels the coroutine scope's job when the lifecycle is already past use. invoke always
 * builds a fresh copy through create and runs its body once.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

import com.dralalix.tyr.R;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.Lifecycle;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;

public final class RestoreBackupCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
   // selects which of the coroutine bodies runs
   public final byte mode;
   public Object subject;
   public final Object owner;

   public RestoreBackupCoroutine(AlertDialog dialog, Context context, Continuation continuation) {
      super(2, continuation);
      this.mode = 1;
      this.subject = dialog;
      this.owner = context;
   }

   public RestoreBackupCoroutine(LifecycleBinding binding, Continuation continuation) {
      super(2, continuation);
      this.mode = 0;
      this.owner = binding;
   }

   @Override
   public final Object invoke(Object scope, Object continuation) {
      byte mode = this.mode;
      Unit unit = Unit.INSTANCE;
      Continuation next = (Continuation)continuation;
      switch(mode) {
      case 0:
         ((RestoreBackupCoroutine)this.create(scope, next)).invokeSuspend(unit);
         return unit;
      default:
         ((RestoreBackupCoroutine)this.create(scope, next)).invokeSuspend(unit);
         return unit;
      }
   }

   @Override
   public final Continuation create(Object subject, Continuation continuation) {
      byte mode = this.mode;
      Object owner = this.owner;
      switch(mode) {
      case 0:
         RestoreBackupCoroutine coroutine = new RestoreBackupCoroutine((LifecycleBinding)owner, continuation);
         // In mode 0 the object passed to create is the CoroutineScope that invokeSuspend later
         // reads from subject.
         coroutine.subject = subject;
         return coroutine;
      default:
         return new RestoreBackupCoroutine((AlertDialog)this.subject, (Context)owner, continuation);
      }
   }

   @Override
   public final Object invokeSuspend(Object result) {
      byte mode = this.mode;
      Unit unit = Unit.INSTANCE;
      Object owner = this.owner;
      switch(mode) {
      case 0:
         // This rethrows when the value the coroutine resumed with is a failure, before any UI
         // work.
         ResultKt.throwOnFailure(result);
         CoroutineScope scope = (CoroutineScope)this.subject;
         LifecycleBinding binding = (LifecycleBinding)owner;
         TrackedLifecycle lifecycle = binding.lifecycle;
         // Lifecycle states order DESTROYED below INITIALIZED, so only a destroyed lifecycle
         // cancels the scope instead of gaining the observer.
         if(lifecycle.state.compareTo(Lifecycle.State.INITIALIZED) >= 0) {
            lifecycle.addObserver(binding);
         } else {
            JobKt.cancel(scope.getCoroutineContext(), null);
         }

         return unit;
      default:
         ResultKt.throwOnFailure(result);
         ((AlertDialog)this.subject).dismiss();
         Toast.makeText((Context)owner, R.string.restore_failed, Toast.LENGTH_SHORT).show();
         return unit;
      }
   }
}
