/*
 * Handles the confirm or pick of several dialogs in one class: the constructor stores three
 * untyped slots and a kind, and onClick casts the slots according to the kind and acts on them.
 * Kind 0 renames a contact, 1 sets up an e-mail client, 3 adds a group of public peers and 6
 * changes the password. Any other kind does nothing. Callers must pass slots of the types their
 * kind expects, or the casts throw ClassCastException when the dialog is clicked.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.android.material.snackbar.Snackbar;
import com.dralalix.tyr.R;
import com.dralalix.tyr.ui.MainActivity;
import com.dralalix.tyr.ui.PeersActivity;

import java.util.List;

/**
 * Dialog button and list listener shared by several dialogs; kind fixes how first, second and
 * third are cast.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    /**
     * What each slot holds depends on kind: a fragment, activity, field, array or list, as cast in
     * each case below.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    public DialogClickListener(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0: {
                // Contact rename saved: the trimmed text becomes the name, and the list shows it.
                ChatFragment fragment = (ChatFragment) this.first;
                ChatContact contact = (ChatContact) this.second;
                // Trimming keeps surrounding spaces out of the stored name, so an entry of only
                // spaces is stored as an empty name.
                String name = ((android.widget.EditText) this.third).getText().toString().trim();
                fragment.getChatRepository().updateContactName(contact.address, name);
                // The refresh runs after the update so the list reads the new name.
                fragment.refreshContacts();
                return;
            }
            case 1: {
                // E-mail client picked: keys[which] is the client's package, third the address.
                String client = ((String[]) this.first)[which];
                MainActivity activity = (MainActivity) this.second;
                String address = (String) this.third;
                // The local autoconfig answer describes the node's servers for this address.
                ((AutoconfigServer) activity.autoconfigServerLazy.getValue()).start(address);
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The address goes to the clipboard so it can be pasted into the client's account
                // setup.
                clipboard.setPrimaryClip(ClipData.newPlainText("address", address));
                Snackbar.make(activity.binding.rootView, activity.getString(R.string.email_client_settings, address), Snackbar.LENGTH_LONG).show();
                // The chosen client is opened when installed; "other" only gets the settings.
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(client);
                if (launch != null) {
                    activity.startActivity(launch);
                }
                return;
            }
            case 3: {
                // Public list group picked: which indexes both lists (0 = all countries), and that
                // group's peers join the configured list.
                PeersActivity activity = (PeersActivity) this.first;
                // third holds one peer list per dialog entry, in the dialog's order. first is the
                // activity, and second is not read by this kind.
                List<Peer> peers = (List<Peer>) ((List) this.third).get(which);
                activity.addPeers(peers);
                return;
            }
            case 6: {
                // Change password: both fields must hold the same non-empty text.
                SettingsFragment fragment = (SettingsFragment) this.third;
                Context context = fragment.requireContext();
                String password = String.valueOf(((android.widget.EditText) this.first).getText());
                String confirm = String.valueOf(((android.widget.EditText) this.second).getText());
                // Emptiness is checked before the match, so an empty password reports empty even
                // when the confirm field differs.
                if (password.isEmpty()) {
                    android.widget.Toast.makeText(context, R.string.password_empty, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!password.equals(confirm)) {
                    android.widget.Toast.makeText(context, R.string.passwords_do_not_match, android.widget.Toast.LENGTH_SHORT).show();
                    return;
                }
                // Nothing is stored when either check fails, because both checks return first.
                fragment.getSettings().setPassword(password);
                // A running node takes the new password at once (ServiceTask 7); a stopped one
                // reads it from the settings when it starts.
                com.dralalix.tyr.service.YggmailService.reloadPassword();
                android.widget.Toast.makeText(context, R.string.password_changed, android.widget.Toast.LENGTH_SHORT).show();
                return;
            }
            // Kinds 2, 4, 5 and any other value arrive here and ignore the click.
            default:
                return;
        }
    }
}
