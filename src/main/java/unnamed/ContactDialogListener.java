/*
 * Handles clicks on two contact dialogs of a chat screen, with the constructor used choosing the
 * mode because both take the same arguments in a different order. Mode 1 answers the contact's
 * options list: item 0 opens a rename dialog whose save button goes to DialogClickListener, and
 * item 1 opens a delete confirmation whose positive button is a new mode-0 listener. Mode 0 marks
 * the contact's address as declined in the contacts table, deletes its messages and refreshes the
 * list. When mail credentials are stored it also starts a background thread with the account and
 * address.
 */
package unnamed;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.EditText;

import com.dralalix.tyr.R;

import java.util.Locale;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.text.StringsKt;

public final class ContactDialogListener implements DialogInterface.OnClickListener {
    /**
     * 0 for the delete confirmation and 1 for the options list; any value other than 0 behaves as
     * 1.
     */
    public final byte mode;
    public final ChatContact contact;
    public final ChatFragment host;

    /**
     * The (contact, host) order builds a mode-0 listener.
     */
    public ContactDialogListener(ChatContact contact, ChatFragment host) {
        this.mode = (byte)0;
        this.contact = contact;
        this.host = host;
    }

    /**
     * The (host, contact) order builds a mode-1 listener.
     */
    public ContactDialogListener(ChatFragment host, ChatContact contact) {
        this.mode = (byte)1;
        this.host = host;
        this.contact = contact;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.mode) {
            case 0: {
                // Marks the contact as declined and removes its messages
                String address = this.contact.address;
                ChatRepository repository = this.host.getChatRepository();
                // Addresses are matched trimmed and lower-cased with the root locale, so " Foo@X "
                // and "foo@x" hit the same row.
                String normalized = StringsKt.trim((CharSequence) address).toString().toLowerCase(Locale.ROOT);
                String[] whereArgs = new String[]{normalized};
                ContentValues values = new ContentValues();
                values.put("is_declined", 1);
                SQLiteOpenHelper helper = repository.dbHelper;
                // The update runs first. If no row exists, a declined row is inserted so the
                // address stays marked.
                if (helper.getWritableDatabase().update("contacts", values, "address = ?", whereArgs) == 0) {
                    ContentValues newContact = new ContentValues();
                    newContact.put("address", normalized);
                    newContact.put("name", "");
                    newContact.put("added_at", System.currentTimeMillis());
                    newContact.put("is_pending", 0);
                    newContact.put("is_declined", 1);
                    // With CONFLICT_IGNORE a constraint conflict skips the insert instead of
                    // throwing.
                    helper.getWritableDatabase().insertWithOnConflict("contacts", null, newContact, SQLiteDatabase.CONFLICT_IGNORE);
                }

                // Removes messages in both directions, using the normalized address.
                helper.getWritableDatabase().delete("messages", "from_addr = ? OR to_addr = ?", new String[]{normalized, normalized});
                this.host.refreshContacts();
                // The thread receives the raw address, not the normalized one, and starts only
                // when both credentials are non-null.
                String mailAddress = this.host.getSettings().getMailAddress();
                String password = this.host.getSettings().getPassword();
                if (mailAddress != null && password != null) {
                    Thread thread = new Thread(new BackgroundTask(mailAddress, password, address, (byte) 0));
                    thread.setName("ImapPurge-".concat(address));
                    thread.start();
                }
                return;
            }
            default: {
                String name = this.contact.name;
                // which is the tapped item index; indices other than 0 and 1 do nothing.
                switch(which) {
                    case 0:
                        EditText nameInput = new EditText(this.host.requireContext());
                        nameInput.setText(name);
                        nameInput.setHint(this.host.getString(R.string.chat_contact_name_hint));
                        nameInput.setPadding(48, 24, 48, 8);
                        MaterialAlertDialogBuilder renameDialog = new MaterialAlertDialogBuilder(this.host.requireContext());
                        renameDialog.setTitle(R.string.chat_rename_contact);
                        renameDialog.setView(nameInput);
                        renameDialog.setPositiveButton(R.string.save, new DialogClickListener(this.host, this.contact, nameInput, (byte) 0));
                        renameDialog.setNegativeButton(R.string.cancel, null);
                        renameDialog.show();
                        break;
                    case 1:
                        // A blank name falls back to the address in the confirmation text.
                        String displayName = StringsKt.isBlank(name) ? this.contact.address : name;
                        MaterialAlertDialogBuilder deleteDialog = new MaterialAlertDialogBuilder(this.host.requireContext());
                        deleteDialog.setTitle(R.string.chat_delete_contact);
                        String message = this.host.requireContext().getResources()
                                .getString(R.string.chat_delete_contact_confirmation, new Object[]{displayName});
                        deleteDialog.setMessage(message);
                        // The positive button hands the same contact to a mode-0 listener, which
                        // performs the deletion.
                        deleteDialog.setPositiveButton(R.string.chat_delete, new ContactDialogListener(this.contact, this.host));
                        deleteDialog.setNegativeButton(R.string.cancel, null);
                        deleteDialog.show();
                }
                return;
            }
        }
    }
}
