/*
 * One Runnable type performs one of nine deferred actions, chosen by the kind byte; payload and
 * extra hold the action's two operands. The first two constructors take kind explicitly; the swipe
 * and effect constructors fix kind 6 and kind 5. The actions show the overflow menu popup, record
 * or unregister activity lifecycle callbacks, and stop an activity by reflection. Others apply a
 * typeface, finish an awaited effect, report a completed swipe as a reply, drain a bounded
 * dispatcher's task queue, or feed a Consumer. Any throwable from run propagates unchanged through
 * sneakyRethrow.
 */
package unnamed;

import android.app.Application;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import androidx.core.util.Consumer;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.chat.ui.ConversationActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;

import unnamed.LibraryNames.MenuModel;
import unnamed.LibraryNames.KtChecks;

public final class DispatchRunnable2 implements Runnable {

   public final byte kind;
   /**
    * Not final because kind 7 replaces it with each next task it pulls from the dispatcher.
    */
   public Object payload;
   public final Object extra;

   /**
    * Payload comes first here and extra first in the next constructor; the boolean is not stored
    * and only separates the two signatures.
    */
   public DispatchRunnable2(final Object payload, final Object extra, final byte kind, final boolean unused) {
      this.kind = kind;
      this.payload = payload;
      this.extra = extra;
   }

   public DispatchRunnable2(final Object extra, final Object payload, final byte kind) {
      this.kind = kind;
      this.extra = extra;
      this.payload = payload;
   }

   public DispatchRunnable2(final SwipeTouchHelper helper, final SwipeRecovery recovery, final int variant) {
      this.kind = 6;
      this.extra = helper;
      this.payload = recovery;
   }

   public DispatchRunnable2(final EffectsController controller, final ArrayList awaiting, final EffectOperation operation) {
      this.kind = 5;
      this.payload = awaiting;
      this.extra = operation;
   }

   public final void run() {
      try {
         switch(this.kind) {
         case 0:
            OverflowDropdown popup = (OverflowDropdown)this.payload;
            ActionBarMenuPresenter presenter = (ActionBarMenuPresenter)this.extra;
            MenuModel menu = presenter.menu;
            // The menu's callback is told the menu closed before the overflow popup is shown.
            if(menu != null) {
               MenuItemCallback callback = menu.callback;
               if(callback != null) {
                  callback.onMenuClosed(menu);
               }
            }

            View view = (View)presenter.menuView;
            // The popup is shown only while the menu view is attached, since a popup needs a
            // window token to appear.
            if(view != null && view.getWindowToken() != null) {
               if(popup.isShowing()) {
                  presenter.overflowPopup = popup;
               } else if(popup.anchorView != null) {
                  popup.showPopup(0, 0, false, false);
                  presenter.overflowPopup = popup;
               }
            }

            // Cleared on every path through this case, whether or not the popup was shown.
            presenter.openRunnable = null;
            return;
         case 1:
            ((RecreateCallbacks)this.payload).currentActivity = this.extra;
            return;
         case 2:
            Application application = (Application)this.payload;
            application.unregisterActivityLifecycleCallbacks((RecreateCallbacks)this.extra);
            return;
         case 3:
            // Stop the activity through the hidden ActivityThread method found by reflection.
            Object token = this.extra;
            Object activityThread = this.payload;
            try {
               Method method = ActivityRecreator.performStopWithReason;
               if(method != null) {
                  // Prefers the variant that takes a reason string, and falls back to the
                  // two-argument stop method when that one was not found.
                  method.invoke(activityThread, token, Boolean.FALSE, "AppCompat recreation");
               } else {
                  ActivityRecreator.performStopMethod.invoke(activityThread, token, Boolean.FALSE);
               }
            } catch (RuntimeException runtimeException) {
               // Only a plain RuntimeException whose message starts with "Unable to stop" is
               // rethrown; other RuntimeExceptions are swallowed, and any other throwable is
               // logged.
               if(runtimeException.getClass() == RuntimeException.class && runtimeException.getMessage() != null && runtimeException.getMessage().startsWith("Unable to stop")) {
                  throw runtimeException;
               }
            } catch (Throwable throwable) {
               Log.e("ActivityRecreator", "Exception while invoking performStopActivity", throwable);
            }
            return;
         case 4:
            MainActivityRef targetRef = (MainActivityRef)this.payload;
            FontTarget target = (FontTarget)targetRef.activity;
            // A null activity skips applying the typeface.
            if(target != null) {
               target.applyTypeface((Typeface)this.extra);
            }
            break;
         case 5:
            ArrayList awaiting = (ArrayList)this.payload;
            EffectOperation operation = (EffectOperation)this.extra;
            // The contains check makes this act at most once per operation: a second run finds it
            // already removed and leaves the view's state alone.
            if(awaiting.contains(operation)) {
               awaiting.remove(operation);
               Checks.applyState(operation.fragment.view, operation.finalState);
            }
            break;
         case 6:
            // Report the swipe once every recover animation has ended; otherwise retry later.
            SwipeRecovery recovery = (SwipeRecovery)this.payload;
            RecyclerView.ViewHolder holder = recovery.viewHolder;
            SwipeTouchHelper helper = (SwipeTouchHelper)this.extra;
            RecyclerView recyclerView = helper.recyclerView;
            // Gives up without retrying when the list is missing or detached, or when the recovery
            // was overridden; a holder without an adapter position also ends it.
            if(recyclerView != null && recyclerView.isAttachedToWindow() && !recovery.overridden) {
				if (holder.getAbsoluteAdapterPosition() != -1) {
               		RecyclerView.ItemAnimator itemAnimator = helper.recyclerView.getItemAnimator();
               		// While the item animator is running, the ended check is skipped and the
               		// runnable reposts itself.
               		if(itemAnimator == null || !itemAnimator.isRunning()) {
                  		ArrayList animations = helper.recoverAnimations;
                  		int index = 0;
                  		int count = animations.size();

                  		// Scans every recover animation; the first one not yet ended breaks out to
                  		// the repost below.
                  		while(true) {
                     		if(index >= count) {
								ConversationActivity activity = (ConversationActivity)helper.callback.host;
								// The position is read again; -1 means the holder has no adapter
								// position, and nothing is reported.
								int position = holder.getAbsoluteAdapterPosition();
								if (position != -1) {
									MessageAdapter adapter = activity.messageAdapter;
									if (adapter == null) {
										kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
										throw null;
									}
									Object item = adapter.rows.get(position);
									item.getClass();
									// Starts a reply with the second element of the pair
									// splitQuote returns for the swiped row's raw text.
									activity.startReply((String) QuoteUtils.splitQuote(((MessageItem) item).message.rawText).getSecond());
									MessageAdapter changed = activity.messageAdapter;
									if (changed == null) {
										kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("messageAdapter");
										throw null;
									}
									// Rebinds the swiped row so it is redrawn after the reply
									// starts.
									changed.notifyItemChanged(position);
								}
								return;
                     		}
                     		if(!((SwipeRecovery)animations.get(index)).ended) {
                        		break;
                     		}
                     		++index;
                  		}
               		}

               		// Posts this same runnable to the RecyclerView's queue to check the animations
               		// again later.
               		helper.recyclerView.post(this);
				}
            }
            break;
         case 7:
            // Run queued tasks, handing the worker back to the dispatcher after 16 in a row.
            Throwable failure;
            // From the 16th queued task on, each further task first asks the dispatcher whether to
            // yield; the count is never reset within one run.
            int fairness = 0;
            while (true) {
               try {
                  ((Runnable)this.payload).run();
               } catch (Throwable taskError) {
                  try {
                     // A task's exception goes to the coroutine exception handler and the loop
                     // continues; only a failure inside that handler ends it.
                     CoroutineExceptionHandlerKt.handleCoroutineException(EmptyCoroutineContext.INSTANCE, taskError);
                  } catch (Throwable handlerError) {
                     failure = handlerError;
                     break;
                  }
               }

               BoundedDispatcher worker;
               CoroutineDispatcher dispatcher;
               try {
                  Runnable next = ((BoundedDispatcher)this.extra).obtainTask();
                  // An empty queue returns quietly; this code changes the running-worker count
                  // only on failure.
                  if (next == null) {
                     return;
                  }
                  this.payload = next;
                  if (++fairness < 16) {
                     continue;
                  }
                  worker = (BoundedDispatcher)this.extra;
                  dispatcher = worker.dispatcher;
               } catch (Throwable t) {
                  failure = t;
                  break;
               }

               boolean needsDispatch;
               try {
                  needsDispatch = dispatcher.isDispatchNeeded(worker);
               } catch (Throwable t) {
                  // Wraps the error together with the dispatcher and worker that raised it.
                  failure = new DispatchFailure(t, dispatcher, worker);
                  break;
               }
               if (!needsDispatch) {
                  continue;
               }

               try {
                  BoundedDispatcher current = (BoundedDispatcher)this.extra;
                  // Hands this runnable back to the dispatcher; payload already holds the next
                  // task, so the next run starts with it.
                  KtChecks.dispatchSafely(current.dispatcher, current, this);
               } catch (Throwable t) {
                  failure = t;
                  break;
               }
               return;
            }

            BoundedDispatcher limited = (BoundedDispatcher)this.extra;
            // On any failure this worker's slot in the running count is released under workerLock
            // before the error is rethrown.
            synchronized (limited.workerLock) {
               BoundedDispatcher.RUNNING_WORKERS.decrementAndGet(limited);
            }
            throw failure;
         default:
            Consumer consumer = (Consumer)this.payload;
            consumer.accept(this.extra);
         }

      } catch (Throwable error) {
		 throw sneakyRethrow(error);
      }
   }

   /**
    * The unchecked generic cast lets a checked Throwable escape without being declared; the return
    * type only lets callers write throw.
    */
   private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
