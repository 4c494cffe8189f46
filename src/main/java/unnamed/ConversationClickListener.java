/*
 * One click listener class serves several controls of a ConversationActivity, and the action byte
 * fixed at construction picks the behavior. Action 0 opens the image picker or requests read
 * permission first. Actions 1 and 2 accept or decline the current contact by writing to the
 * contacts table through the activity's repository helper, with decline also deleting that
 * contact's messages. Action 3 sends, and any other value cancels the reply.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralalix.tyr.chat.ui.ConversationActivity;

import java.util.Locale;

import androidx.core.content.ContextCompat;
import kotlin.text.StringsKt;

public final class ConversationClickListener implements android.view.View.OnClickListener {

    public final byte action;
    public final ConversationActivity activity;

    public ConversationClickListener(ConversationActivity activity, byte action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {
        switch (action) {
            case 0:
                // Android 13+ uses the media-images permission, and older versions use external
                // storage read permission.
                String permission = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU
                        ? android.Manifest.permission.READ_MEDIA_IMAGES
                        : android.Manifest.permission.READ_EXTERNAL_STORAGE;
                if (ContextCompat.checkSelfPermission(activity, permission) ==
                        android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    // Opens the picker filtered to any image MIME type only when the permission is
                    // already granted. Otherwise only the permission request is launched.
                    activity.pickImageLauncher.launch("image/*");
                } else {
                    activity.permissionLauncher.launch(new String[]{permission});
                }
                break;

            case 1: {
                // Accept the contact: clear its pending flag
                ChatRepository repository = activity.chatRepository;
                ContentValues values = new ContentValues();
                values.put("is_pending", Integer.valueOf(0));
                SQLiteDatabase db = repository.dbHelper.getWritableDatabase();
                // The WHERE value is trimmed and lowercased with Locale.ROOT, so casing does not
                // depend on the device locale.
                String normalizedAddress = StringsKt.trim((CharSequence) activity.contactAddress).toString().toLowerCase(Locale.ROOT);
                db.update("contacts", values, "address = ?", new String[]{normalizedAddress});
                // createContact gets the raw, unnormalized addresses, while the update above used
                // the normalized form.
                activity.chatRepository.createContact(activity.myAddress, activity.contactAddress);
                MailServiceActions.notifyContactAccepted(activity, activity.contactAddress);
                activity.onContactAccepted();
                break;
            }

            case 2: {
                // Decline the contact and delete every message exchanged with it
                ChatRepository repository = activity.chatRepository;
                String normalizedAddress = StringsKt.trim((CharSequence) activity.contactAddress).toString().toLowerCase(Locale.ROOT);
                ContentValues values = new ContentValues();
                values.put("is_declined", Integer.valueOf(1));
                SQLiteOpenHelper dbHelper = repository.dbHelper;
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.update("contacts", values, "address = ?", new String[]{normalizedAddress});
                // Deletes messages in both directions, matching the normalized address as sender
                // or recipient.
                dbHelper.getWritableDatabase().delete("messages", "from_addr = ? OR to_addr = ?",
                        new String[]{normalizedAddress, normalizedAddress});
                // The screen closes right after declining.
                activity.finish();
                break;
            }

            case 3:
                activity.onSendClick();
                break;

            // Any action byte other than 0–3 lands here.
            default:
                activity.cancelReply();
        }
    }
}
