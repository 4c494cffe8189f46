/*
 * Ties a coroutine context to a lifecycle, cancelling the context once the lifecycle reaches
 * DESTROYED. It checks at construction and again on each state change, and on a later change it
 * also unregisters itself as an observer.
 */
package unnamed;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class LifecycleBinding implements LifecycleEventObserver, ScopeProvider {

   public final TrackedLifecycle lifecycle;
   public final CoroutineContext observer;

   public LifecycleBinding(final TrackedLifecycle trackedLifecycle, final CoroutineContext observer) {
      // Throws at once if the context is null.
      observer.getClass();
      this.lifecycle = trackedLifecycle;
      this.observer = observer;
      if(this.lifecycle.state == Lifecycle.State.DESTROYED) {
         JobKt.cancel(observer, null);
      }

   }

   @Override
   public final void onStateChanged(final LifecycleOwner host, final Lifecycle.Event event) {
      // compareTo <= 0 matches only DESTROYED, the lowest state, so any event before destruction
      // is ignored.
      if(this.lifecycle.state.compareTo(Lifecycle.State.DESTROYED) <= 0) {
         this.lifecycle.removeObserver(this);
         JobKt.cancel(this.observer, null);
      }

   }

   @Override
   public final CoroutineContext getObserver() {
      return this.observer;
   }
}
