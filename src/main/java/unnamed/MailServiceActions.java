/*
 * Sends plain broadcasts from the chat screens. The contact-accepted signal is an Intent with only
 * an action, no extras or target component, so every receiver registered for that action gets it.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/** Signals from the chat screens to the rest of the app. */
public final class MailServiceActions {
    /**
     * An accepted contact changes the chat list: the same broadcast as new mail makes the open
     * chat screens reload.
     */
    public static void notifyContactAccepted(Context context, String address) {
        context.sendBroadcast(new Intent("com.dralalix.tyr.NEW_CHAT_MESSAGES"));
    }
}
