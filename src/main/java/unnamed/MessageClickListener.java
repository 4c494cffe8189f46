/*
 * Holds the adapter, the message and a kind fixed at construction, and routes each click by kind:
 * kind 2 goes to the activity's resend, every other kind to the adapter's action listener.
 */
package unnamed;

import android.view.View;

/**
 * A click on a message's attachment. Kind 1 is a sent bubble, 0 a received one; both open it.
 * Kind 2 is a click on a failed sent bubble, which sends it again.
 */
public final class MessageClickListener implements View.OnClickListener {
    public final MessageAdapter adapter;
    public final ChatMessage message;
    public final byte kind;

    public MessageClickListener(MessageAdapter adapter, ChatMessage message, byte kind) {
        this.adapter = adapter;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Returns early so that a resend never also opens the message.
        if (this.kind == 2) {
            this.adapter.activity.resendMessage(this.message);
            return;
        }
        this.adapter.onActionListener.handle(this.message);
    }
}
