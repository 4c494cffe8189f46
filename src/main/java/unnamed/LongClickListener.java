/*
 * Long-click handler for chat message rows. It opens the adapter's action popup for the bound
 * message, anchored at the row's root layout. kind selects whether the holder is cast as a
 * received or a sent row.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class LongClickListener implements View.OnLongClickListener {
    public final byte kind;

    public LongClickListener(MessageAdapter adapter, RecyclerView.ViewHolder holder, ChatMessage message, byte kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        this.message = message;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Kind 0 expects rowRoot ReceivedViewHolder and any other kind rowRoot SentViewHolder. Both anchor the
        // popup at the row root.
        switch (kind) {
            case 0: {
                LinearLayout rowRoot = ((ReceivedViewHolder) holder).binding.root;
                // getClass here only throws if the root is null, before the popup is shown.
                rowRoot.getClass();
                this.adapter.showActionPopup(rowRoot, this.message);
                // Returning true consumes the long press, so no ordinary click is performed after
                // it.
                return true;
            }
            default: {
                LinearLayout rowRoot = ((SentViewHolder) holder).binding.root;
                rowRoot.getClass();
                this.adapter.showActionPopup(rowRoot, this.message);
                return true;
            }
        }
    }

    public final ChatMessage message;
    public final RecyclerView.ViewHolder holder;
    public final MessageAdapter adapter;

}
