/*
 * Forwards a long press on a contact row to the adapter's item actions unless the contact is
 * pending, and consumes the press either way.
 */
package unnamed;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final ContactRow host;
    public final ContactListAdapter callbacks;

    public ItemLongClickListener(ContactRow host, ContactListAdapter callbacks) {
        this.host = host;
        this.callbacks = callbacks;
    }

    @Override
    public final boolean onLongClick(View view) {
        // The contact is read at press time, so a rebound row reports its current contact.
        final ChatContact contact = this.host.contact;
        if (!contact.isPending) {
            this.callbacks.itemActions.onItemLongClick(contact);
        }
        // The long click is always consumed.
        return true;
    }
}
