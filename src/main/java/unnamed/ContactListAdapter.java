/*
 * Shows the chat tab's contacts in a RecyclerView. The contacts list is filled or replaced from
 * outside and read by position on each bind. Every bind wires fresh click and long-press
 * listeners, which pass the contact, or the row, along with this adapter.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact list of the chat tab. A tap opens the conversation (MenuClickListener kind 0), a
 * long press the contact's menu (ItemLongClickListener); both go to itemActions.
 */
public final class ContactListAdapter extends RecyclerView.Adapter<ContactRow> {
    public final ChatFragment itemActions;
    /**
     * A raw list of ChatContact; after replacing or changing it, the caller must notify the
     * adapter, since it does not watch the list.
     */
    public List contacts = new ArrayList();

    public ContactListAdapter(ChatFragment itemActions) {
        this.itemActions = itemActions;
    }

    @Override
    public final int getItemCount() {
        return this.contacts.size();
    }

    @Override
    public final ContactRow onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactRow(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact, parent, false));
    }

    @Override
    public final void onBindViewHolder(ContactRow row, int position) {
        ChatContact contact = (ChatContact) this.contacts.get(position);
        // The row stores its contact, and the long-press listener receives the row rather than the
        // contact.
        row.contact = contact;
        // A contact without a name shows its address as the name.
        row.nameText.setText(contact.name.trim().isEmpty() ? contact.address : contact.name);
        row.addressText.setText(contact.address);
        // Pending contacts wrote first and wait to be accepted in their conversation.
        row.pendingText.setVisibility(contact.isPending ? View.VISIBLE : View.GONE);
        // Listeners are set anew on every bind, so a recycled row never keeps a previous contact's
        // handlers.
        row.itemView.setOnClickListener(new MenuClickListener(this, contact, (byte) 0));
        row.itemView.setOnLongClickListener(new ItemLongClickListener(row, this));
    }
}
