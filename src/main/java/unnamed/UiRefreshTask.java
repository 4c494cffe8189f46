/*
 * Runnable that reloads the held conversation's messages when it runs. The kind byte only records
 * which trigger posted it: run never reads it and calls loadMessages for either kind. Running it
 * on a thread other than the UI thread is left to the poster to avoid.
 */
package unnamed;

import com.dralalix.tyr.chat.ui.ConversationActivity;

/**
 * Reloads the open conversation on the UI thread. Kind 1 follows the conversation's own fetch,
 * kind 2 the new-message broadcast; both reload the messages from the database.
 */
public final class UiRefreshTask implements Runnable {
    public final ConversationActivity activity;
    public final byte kind;

    public UiRefreshTask(ConversationActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        this.activity.loadMessages();
    }
}
