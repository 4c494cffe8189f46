package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.dralalix.tyr.R;

/**
 * An entry of the message popup. Kind 0 replies, 1 deletes and 2 (the Context constructor) copies
 * the text. The popup is dismissed first in every kind.
 */
public final class PopupActionListener implements View.OnClickListener {
    public final PopupWindow popup;
    public final MessageAdapter adapter;
    public final ChatMessage message;
    public final Context context;
    public final byte kind;

    public PopupActionListener(PopupWindow popup, MessageAdapter adapter, ChatMessage message, byte kind) {
        this.popup = popup;
        this.adapter = adapter;
        this.message = message;
        this.context = null;
        this.kind = kind;
    }

    public PopupActionListener(PopupWindow popup, MessageAdapter adapter, Context context, ChatMessage message) {
        this.popup = popup;
        this.adapter = adapter;
        this.message = message;
        this.context = context;
        this.kind = 2;
    }

    @Override
    public final void onClick(View view) {
        this.popup.dismiss();
        switch (this.kind) {
            case 0:
                this.adapter.onCopyListener.handle(this.message);
                return;
            case 1:
                this.adapter.onSelectListener.handle(this.message);
                return;
            default:
                // Copies the message text without its quote.
                String body = (String) QuoteUtils.splitQuote(this.message.rawText).getSecond();
                ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", body));
                Toast.makeText(this.context, R.string.chat_message_copied, Toast.LENGTH_SHORT).show();
        }
    }
}
