/*
 * Dialog button listener built with everything the dialog decided beforehand: whether a peer and a
 * contact were given, and whether each already exists. onClick saves each part only when it was
 * given and is new.
 */
package unnamed;

import android.content.DialogInterface;

import com.google.android.material.snackbar.Snackbar;
import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;

/**
 * "Add" of the deep-link dialog: adds only the parts that are new, the peer to the settings store
 * (and the running node), the contact to the chat store.
 */
public final class AddPeerClickListener implements DialogInterface.OnClickListener {
    /**
     * Together these flags decide which stores onClick writes.
     */
    public final boolean hasPeer;
    public final boolean peerExists;
    public final MainActivity activity;
    public final String peer;
    public final boolean contactToAdd;
    public final boolean contactExists;
    public final String name;
    public final String pubKey;
    public final String mailAddress;

    public AddPeerClickListener(boolean hasPeer, boolean peerExists, MainActivity activity, String peer,
            boolean contactToAdd, boolean contactExists, String name, String pubKey, String mailAddress) {
        this.hasPeer = hasPeer;
        this.peerExists = peerExists;
        this.activity = activity;
        this.peer = peer;
        this.contactToAdd = contactToAdd;
        this.contactExists = contactExists;
        this.name = name;
        this.pubKey = pubKey;
        this.mailAddress = mailAddress;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainActivity activity = this.activity;
        if (this.hasPeer && !this.peerExists) {
            activity.getSettings().addPeer(this.peer);
            // A running node takes the new peer list at once (hot reload).
            YggmailService.reloadPeers();
        }
        if (this.contactToAdd && !this.contactExists) {
            // A link without a name adds the contact with an empty one.
            new ChatRepository(activity).addContact(this.mailAddress, this.name != null ? this.name : "");
        }
        // Shown on every click, even when both parts already existed and nothing was saved.
        Snackbar.make(activity.binding.rootView, R.string.deeplink_added, Snackbar.LENGTH_SHORT).show();
    }
}
