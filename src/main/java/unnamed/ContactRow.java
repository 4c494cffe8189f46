/*
 * Holds the three text views of a contact row, looked up once when the row is created, and the
 * contact bound last.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;

/**
 * A row of the contact list (item_contact) and the contact it shows.
 */
public final class ContactRow extends RecyclerView.ViewHolder {
    public final TextView nameText;
    public final TextView addressText;
    public final TextView pendingText;
    /**
     * Set by the adapter on each bind; null until the first bind.
     */
    public ChatContact contact;

    public ContactRow(View view) {
        super(view);
        this.nameText = view.findViewById(R.id.text_contact_name);
        this.addressText = view.findViewById(R.id.text_contact_address);
        this.pendingText = view.findViewById(R.id.text_pending);
    }
}
