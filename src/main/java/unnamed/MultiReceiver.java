/*
 * Broadcast receiver that serves one of four owners, chosen by kind. Kind 0 notifies a generic
 * host of any broadcast, and kind 2 feeds battery changes to a BatteryMonitor. Kinds 1 and 3
 * refresh the conversation screen or the main screen when new chat messages arrive. Kinds 1 and 2
 * do no work in onReceive itself; they post it to the UI thread or the monitor's handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dralalix.tyr.R;
import com.dralalix.tyr.chat.ui.ConversationActivity;
import com.dralalix.tyr.ui.MainActivity;

public final class MultiReceiver extends BroadcastReceiver {

   public final byte kind;
   public final Object owner;

   public MultiReceiver(Object owner, byte kind) {
      super();
	  this.kind = kind;
      this.owner = owner;
   }

	@Override
	public final void onReceive(Context context, Intent intent) {
		switch (this.kind) {
		case 0:
			((ReceiverHost)this.owner).onBroadcast();
			break;
		case 1:
			context.getClass();
			intent.getClass();
			if (kotlin.jvm.internal.Intrinsics.areEqual(intent.getAction(), "com.dralalix.tyr.NEW_CHAT_MESSAGES")) {
				ConversationActivity activity = (ConversationActivity)this.owner;
				// The refresh runs on the conversation activity's UI thread.
				UiRefreshTask runnable = new UiRefreshTask(activity, (byte)2);
				activity.runOnUiThread(runnable);
			}
			break;
		case 2:
			if ("android.intent.action.BATTERY_CHANGED".equals(intent.getAction())) {
				int plugged = intent.getIntExtra("plugged", -1);
				// The plugged extra is 0 on battery; the -1 default for a missing extra also
				// counts as unplugged.
				boolean unplugged = plugged <= 0;
				BatteryMonitor state = (BatteryMonitor)this.owner;
				Handler handler = state.handler;
				// The change is applied on the monitor's handler through DeferredCall kind 2, not
				// here.
				DeferredCall runnable = new DeferredCall((byte)2, this, unplugged);
				handler.post(runnable);
			}
			break;
		default:
			MainActivity activity = (MainActivity)this.owner;
			context.getClass();
			intent.getClass();
			if (kotlin.jvm.internal.Intrinsics.areEqual(intent.getAction(), "com.dralalix.tyr.NEW_CHAT_MESSAGES")) {
				activity.removeChatBadge();
				androidx.fragment.app.Fragment frag = activity.getSupportFragmentManager().findFragmentById(R.id.content_chat);
				// Contacts refresh only when the chat container currently shows a ChatFragment;
				// the badge is removed regardless.
				if (frag instanceof ChatFragment) {
					((ChatFragment) frag).refreshContacts();
				}
			}
		}
	}
}
