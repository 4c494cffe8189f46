/*
 * Two self-rescheduling service tasks, chosen by kind. Kind 0 polls for chat mail and reposts
 * itself on the chat poll handler. Any other kind refreshes the connection status and reposts
 * itself on the main handler. Each stops rescheduling once its running condition fails: the static
 * running flag for polling, and state RUNNING for the status check.
 */
package unnamed;

import android.os.Handler;
import android.util.Log;

import com.dralalix.tyr.service.YggmailService;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ServicePollTask implements Runnable {

   public final YggmailService service;
   public final byte kind;

   public ServicePollTask(YggmailService yggmailService, byte kind) {
      this.kind = kind;
      this.service = yggmailService;
   }

   public final void run() {
      switch(this.kind) {
      case 0:
         // Chat poll: fetch new mail, then reschedule in two minutes while the service runs.
         YggmailService yggmailService = this.service;
         if(YggmailService.isRunning) {
            // compareAndSet allows only one fetch at a time; the flag is reset here when
            // credentials are missing, and otherwise stays set for the launched coroutine.
            if(yggmailService.chatFetchInProgress.compareAndSet(false, true)) {
               String mailAddress = yggmailService.getSettings().getMailAddress();
               if(mailAddress == null) {
                  yggmailService.chatFetchInProgress.set(false);
               } else {
                  String password = yggmailService.getSettings().getPassword();
                  if(password == null) {
                     yggmailService.chatFetchInProgress.set(false);
                  } else {
                     // The fetch runs asynchronously in the service scope; this method does not
                     // wait for it.
                     BuildersKt.launch(yggmailService.serviceScope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ChatPollCoroutine(yggmailService, mailAddress, password, null));
                  }
               }
            } else if(LogSettings.loggingEnabled) {
               Log.i("YggmailService", "Chat poll: fetch already in progress, skipping");
            }

            // Rescheduling happens whenever the service is running, even if this run skipped the
            // fetch or had no credentials.
            Handler handler = this.service.chatPollHandler;
			if (handler != null) {
            	handler.postDelayed(this, 120000L);
			} else {
				// A null handler raises Kotlin's uninitialized-property error.
				Intrinsics.throwUninitializedPropertyAccessException("chatPollHandler");
				throw null;
			}
         }
         return;
      default:
         // Connection status check, repeated every ten seconds while running.
         YggmailService owner = this.service;
         Handler mainHandler = owner.mainHandler;
         try {
            owner.updateStatus(owner.readStatus());
            String status = owner.statusText();
            // The UI is notified only when the status text differs from the last one, not on every
            // ten-second check.
            if(!status.equals(owner.lastStatusText)) {
               owner.lastStatusText = status;
               mainHandler.post(new ServiceTask(owner, (byte)14));
            }
         } catch (Exception exception) {
            // Errors are logged, and the check still reschedules while the state is RUNNING.
            Log.e("YggmailService", "Error checking connection status", exception);
         }

         if(owner.state == StatusUpdate.RUNNING) {
            mainHandler.postDelayed(this, 10000L);
         }
      }
   }
}
