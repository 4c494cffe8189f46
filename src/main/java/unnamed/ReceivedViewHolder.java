package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public final class ReceivedViewHolder extends RecyclerView.ViewHolder {
    public final MessageAdapter adapter;
    public final ReceivedItemBinding binding;

    public ReceivedViewHolder(MessageAdapter adapter, ReceivedItemBinding binding) {
        super(binding.root);
        this.adapter = adapter;
        this.binding = binding;
    }
}
