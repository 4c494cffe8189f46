/*
 * Pairs a list row's root view with its binding and owning adapter, so RecyclerView can recycle
 * the row.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class SentViewHolder extends RecyclerView.ViewHolder {
    public final MessageAdapter adapter;
    public final SentItemBinding binding;

    public SentViewHolder(MessageAdapter adapter, SentItemBinding binding) {
        // binding.root becomes the holder's itemView, the view RecyclerView measures and reuses.
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
