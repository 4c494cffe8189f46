/*
 * Keeps the chat data in one SQLite database, chat.db, reached through its Helper. Each method
 * gets a readable or writable database from it and runs one statement. Contacts carry pending and
 * declined flags and are listed newest first by added_at, while messages are deduplicated by the
 * UNIQUE message_id and ordered by time. Counts and maxima go through queryLong, and address
 * arguments pass through normalize so they match the stored form.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contacts and chat messages in SQLite. Addresses are stored trimmed and lower-cased, and every
 * lookup normalizes its argument the same way.
 */
public final class ChatRepository {
    public final SQLiteOpenHelper dbHelper;

    public ChatRepository(Context context) {
        // The application context keeps the helper from holding on to the caller's activity.
        this.dbHelper = new Helper(context.getApplicationContext());
    }

    /** Schema of the chat database. contacts.address is UNIQUE so CONFLICT_IGNORE inserts keep one row. */
    public static final class Helper extends SQLiteOpenHelper {
        public Helper(Context context) {
            super(context, "chat.db", null, 1);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE contacts (id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT NOT NULL UNIQUE, name TEXT NOT NULL DEFAULT '', added_at INTEGER NOT NULL, is_pending INTEGER NOT NULL DEFAULT 0, is_declined INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE messages (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER NOT NULL DEFAULT 0, message_id TEXT UNIQUE, from_addr TEXT NOT NULL, to_addr TEXT NOT NULL, text TEXT, timestamp INTEGER NOT NULL, is_outgoing INTEGER NOT NULL DEFAULT 0, status INTEGER NOT NULL DEFAULT 0, attachment_path TEXT, attachment_name TEXT, attachment_mime TEXT, attachment_size INTEGER NOT NULL DEFAULT 0)");
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static String normalize(String address) {
        // Locale.ROOT makes lower-casing independent of the device language; " Bob@Host " becomes
        // "bob@host".
        return address.trim().toLowerCase(Locale.ROOT);
    }

    private long queryLong(String sql, String... args) {
        Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
        try {
            // No row or a NULL result gives 0. MAX over an empty table is NULL, so getLatestUid
            // returns 0 when there are no messages.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getLong(0) : 0L;
        } finally {
            cursor.close();
        }
    }

    /** The highest stored TyrChat UID, 0 when none: the conversation fetch starts after it. */
    public final long getLatestUid() {
        // Own messages are stored with uid 0, so they never raise the maximum.
        return queryLong("SELECT MAX(uid) FROM messages");
    }

    public final boolean hasMessage(String messageId) {
        // A null Message-ID never counts as stored.
        return messageId != null && queryLong("SELECT COUNT(*) FROM messages WHERE message_id = ?", messageId) > 0;
    }

    public final boolean isDeclined(String address) {
        return queryLong("SELECT COUNT(*) FROM contacts WHERE address = ? AND is_declined = 1", normalize(address)) > 0;
    }

    /** A known contact that is not declined; pending contacts count. */
    public final boolean isContact(String address) {
        return queryLong("SELECT COUNT(*) FROM contacts WHERE address = ? AND is_declined = 0", normalize(address)) > 0;
    }

    /** Any row for the address, declined ones included. */
    public final boolean hasContact(String address) {
        return queryLong("SELECT COUNT(*) FROM contacts WHERE address = ?", normalize(address)) > 0;
    }

    public final ChatContact getContact(String address) {
        List<ChatContact> found = contacts("address = ?", normalize(address));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Contacts shown in the chat list: every row not declined, newest first. */
    public final List<ChatContact> getContacts() {
        return contacts("is_declined = 0");
    }

    private List<ChatContact> contacts(String where, String... args) {
        ArrayList<ChatContact> list = new ArrayList<>();
        // Every caller, getContact included, gets rows newest first by added_at.
        Cursor c = dbHelper.getReadableDatabase().query("contacts", new String[]{"id", "address", "name", "added_at", "is_pending", "is_declined"}, where, args, null, null, "added_at DESC");
        try {
            while (c.moveToNext()) {
                // A NULL name is read as an empty string, and the flags are read as true when
                // non-zero.
                list.add(new ChatContact(c.getLong(0), c.getString(1), c.isNull(2) ? "" : c.getString(2), c.getLong(3), c.getInt(4) != 0, c.getInt(5) != 0));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public final void updateContactName(String address, String name) {
        ContentValues values = new ContentValues();
        values.put("name", name.trim());
        // The name is trimmed as in addContact; an address with no row updates nothing.
        dbHelper.getWritableDatabase().update("contacts", values, "address = ?", new String[]{normalize(address)});
    }

    /**
     * Makes sure the peer is a contact (not pending); an existing row is left as it is. The own
     * address is never added.
     */
    public final void createContact(String myAddress, String peerAddress) {
        // Both sides are normalized, so differences in case or spacing of the own address still
        // match.
        if (normalize(peerAddress).equals(normalize(myAddress))) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("address", normalize(peerAddress));
        values.put("name", "");
        values.put("added_at", System.currentTimeMillis());
        values.put("is_pending", 0);
        // CONFLICT_IGNORE leaves an existing row untouched, pending or declined; a new row gets
        // is_declined 0 from the column default.
        dbHelper.getWritableDatabase().insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** Adds a contact by hand, or takes a pending or declined one back: not pending, not declined. */
    public final void addContact(String address, String name) {
        ContentValues values = new ContentValues();
        values.put("address", normalize(address));
        values.put("name", name.trim());
        values.put("added_at", System.currentTimeMillis());
        values.put("is_pending", 0);
        values.put("is_declined", 0);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // -1 means the address already exists, so the row is updated instead. Its added_at, and so
        // its place in the list, stays, and a blank name keeps the stored one. Adding "bob@host"
        // with name "" over a pending "Bob" clears pending and declined and keeps "Bob".
        if (db.insertWithOnConflict("contacts", null, values, SQLiteDatabase.CONFLICT_IGNORE) == -1) {
            values.remove("added_at");
            if (name.trim().isEmpty()) {
                values.remove("name");
            }
            db.update("contacts", values, "address = ?", new String[]{normalize(address)});
        }
    }

    /** Stores a message; returns its row id, or -1 when its Message-ID is already stored. */
    public final long insertMessage(ChatMessage m) {
        ContentValues values = new ContentValues();
        values.put("uid", m.uid);
        // SQLite's UNIQUE allows several NULLs, so messages without a Message-ID are never
        // deduplicated.
        values.put("message_id", m.messageId);
        // Addresses are normalized here so getMessages and applyReceipt, which normalize their
        // arguments, find the row.
        values.put("from_addr", normalize(m.from));
        values.put("to_addr", normalize(m.to));
        values.put("text", m.rawText);
        values.put("timestamp", m.timestamp);
        values.put("is_outgoing", m.isSent ? 1 : 0);
        values.put("status", m.status);
        values.put("attachment_path", m.attachmentPath);
        values.put("attachment_name", m.fileName);
        values.put("attachment_mime", m.attachmentMime);
        values.put("attachment_size", m.attachmentSize);
        // A duplicate message_id makes the insert return -1 and leaves the stored message as it
        // is.
        return dbHelper.getWritableDatabase().insertWithOnConflict("messages", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The conversation between the two addresses, oldest first. */
    public final List<ChatMessage> getMessages(String myAddress, String peerAddress) {
        String me = normalize(myAddress);
        String peer = normalize(peerAddress);
        ArrayList<ChatMessage> list = new ArrayList<>();
        Cursor c = dbHelper.getReadableDatabase().query("messages", new String[]{"uid", "message_id", "from_addr", "to_addr", "text", "timestamp", "id", "is_outgoing", "status", "attachment_path", "attachment_name", "attachment_mime", "attachment_size"},
                "(from_addr = ? AND to_addr = ?) OR (from_addr = ? AND to_addr = ?)", new String[]{peer, me, me, peer}, null, null, "timestamp ASC, id ASC");
        try {
            while (c.moveToNext()) {
                // A NULL text reads as an empty string, while NULL attachment columns stay null,
                // so hasAttachment is false for those rows.
                list.add(new ChatMessage(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.isNull(4) ? "" : c.getString(4), c.getLong(5), c.getLong(6), c.getInt(7) != 0, c.getInt(8), c.getString(9), c.getString(10), c.getString(11), c.getLong(12)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public final void updateStatus(long id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        // Rows are matched by database id, so a message must have been stored (id not 0) for the
        // update to take effect.
        dbHelper.getWritableDatabase().update("messages", values, "id = ?", new String[]{String.valueOf(id)});
    }

    public final void deleteMessage(long id) {
        // Removes the one row with that database id; contacts are untouched.
        dbHelper.getWritableDatabase().delete("messages", "id = ?", new String[]{String.valueOf(id)});
    }

    /** A delivery receipt from sender: the own message messageId to sender becomes delivered (1). */
    public final void applyReceipt(String messageId, String myAddress, String sender) {
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // Only own messages match: from_addr is the own address and to_addr the receipt's sender,
        // both normalized. messageId is compared as given.
        dbHelper.getWritableDatabase().update("messages", values, "message_id = ? AND from_addr = ? AND to_addr = ?", new String[]{messageId, normalize(myAddress), normalize(sender)});
    }
}
