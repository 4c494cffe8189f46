/*
 * Receives the Uri returned by the settings tab's document pickers. For kind 0 it takes the
 * password and options the fragment holds, clears the stored password, shows the loading state and
 * builds the backup on a background thread. The result is reported on the main thread with a
 * snackbar. For kind 1 it opens a password dialog whose OK passes the Uri to
 * BackupPasswordListener. writeBackup builds the whole ZIP in memory from toJson and addToZip,
 * encrypts it in one step with the key from backupKey, and writes the header followed by the
 * ciphertext.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.dralalix.tyr.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Results of the settings tab's document pickers: kind 0 gets the destination of a new backup and
 * writes it, kind 1 gets the backup to restore and asks for its password.
 *
 * Backup file format (the only place it is written down; BackupPasswordListener reads it):
 *   "TYRBK" (5 ASCII bytes) | version 1 (1 byte) | salt (16 bytes) | IV (12 bytes) | ciphertext
 *   ciphertext = AES-256-GCM (128-bit tag, the 34 header bytes as associated data) of a ZIP;
 *   key = PBKDF2WithHmacSHA1(password, salt, 100000 iterations, 256 bits).
 *   ZIP entries:
 *     settings.json      always: every entry of the settings store, {"prefs": {...}, "secure":
 *                        {...}} (its plain and its encrypted preferences, e.g. the password), each
 *                        {"key": [type, value]} with type "b" boolean, "i" int, "l" long, "f" float,
 *                        "s" string, "ss" string set
 *     files/yggmail...   with "include mail": the node's identity (yggmail.db) and mail store, all
 *                        files under filesDir whose name starts with "yggmail"
 *     databases/chat.db... with "include chats": the chat database (and its journal files)
 *     attachments/...    with "include chats": the chat attachments, the files of
 *                        attachmentsDir(): <external files dir, else filesDir>/attachments
 *   A wrong password fails the GCM tag check, so nothing is restored.
 */
public final class SettingsResultCallback implements ActivityResultCallback<Object> {
    /**
     * Encoded as US_ASCII, so the magic bytes do not depend on the default charset.
     */
    public static final byte[] MAGIC = "TYRBK".getBytes(StandardCharsets.US_ASCII);
    /**
     * 5 + 1 + 16 + 12 = 34. The whole header is the GCM associated data, so changing any header
     * byte makes decryption fail.
     */
    public static final int HEADER_SIZE = 5 + 1 + 16 + 12;

    public final SettingsFragment fragment;
    public final byte kind;

    public SettingsResultCallback(SettingsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(Object result) {
        final Uri uri = (Uri) result;
        // A null Uri means the picker was cancelled.
        if (uri == null || !fragment.isAdded()) return;
        switch (kind) {
            case 0: {
                // BackupPositiveListener left the password and the two options in the fragment.
                final String password = fragment.backupPassword;
                final boolean includeMail = fragment.backupIncludesMail;
                final boolean includeChat = fragment.backupIncludesChat;
                // Cleared right away; the thread works from the local copy taken above.
                fragment.backupPassword = "";
                // The application context outlives the activity, so the thread can still resolve
                // files and the Uri if the screen closes during the backup.
                final Context context = fragment.requireContext().getApplicationContext();
                final AppSettings settings = fragment.getSettings();
                fragment.setLoading(fragment.getString(R.string.creating_backup), true);
                final Handler main = new Handler(Looper.getMainLooper());
                // Named "backup". Any exception, from I/O, the content resolver or the cipher,
                // becomes ok = false and is only logged.
                new Thread(() -> {
                    boolean ok;
                    try {
                        writeBackup(context, settings, uri, password, includeMail, includeChat);
                        ok = true;
                    } catch (Exception e) {
                        Log.e("SettingsFragment", "Error creating backup", e);
                        ok = false;
                    }
                    final boolean done = ok;
                    main.post(() -> {
                        // Loading is always turned off; the snackbar is shown only while the
                        // fragment still has a view.
                        fragment.setLoading(null, false);
                        if (fragment.getView() != null) {
                            Snackbar.make(fragment.requireView(),
                                    done ? R.string.backup_created : R.string.backup_failed, 0).show();
                        }
                    });
                }, "backup").start();
                return;
            }
            default: {
                Context context = fragment.requireContext();
                // Inflated with a null parent because the dialog supplies the container through
                // setView.
                View view = LayoutInflater.from(context).inflate(R.layout.dialog_backup_password, null);
                TextInputEditText passwordInput = view.findViewById(R.id.edit_password);
                // Restoring needs the password once; the confirmation field is for creating.
                view.findViewById(R.id.confirm_password_layout).setVisibility(View.GONE);
                // OK hands the input, context, fragment and Uri to BackupPasswordListener kind 0.
                // Cancel only closes the dialog.
                new MaterialAlertDialogBuilder(context)
                        .setTitle(R.string.restore_backup)
                        .setMessage(R.string.backup_password_hint)
                        .setView(view)
                        .setPositiveButton(R.string.ok, new BackupPasswordListener(passwordInput, context, fragment, uri, (byte) 0))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
            }
        }
    }

    public static SecretKey backupKey(String password, byte[] salt) throws Exception {
        // 100000 iterations and a 256-bit length must match the restoring side; otherwise the
        // derived key differs and the tag check fails.
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 100000, 256);
        // The raw PBKDF2 output bytes are rewrapped as an AES key for the Cipher.
        byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
        return new SecretKeySpec(key, "AES");
    }

    /** Writes the backup described at the top of this class to uri. */
    public static void writeBackup(Context context, AppSettings settings, Uri uri, String password,
                                   boolean includeMail, boolean includeChat) throws Exception {
        // The whole ZIP is kept in memory and encrypted with one doFinal, so backup size is
        // bounded by the heap.
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(zipBytes);
        JSONObject json = new JSONObject()
                .put("prefs", toJson(settings.prefs))
                .put("secure", toJson(settings.secure()));
        zip.putNextEntry(new ZipEntry("settings.json"));
        zip.write(json.toString().getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        File filesDir = context.getFilesDir();
        // listFiles returns null when the directory cannot be listed; mail entries are then
        // skipped.
        File[] files = filesDir.listFiles();
        if (includeMail && files != null) {
            for (File file : files) {
                if (file.getName().startsWith("yggmail")) {
                    addToZip(zip, file, "files/" + file.getName());
                }
            }
        }
        if (includeChat) {
            // getDatabasePath gives a path even when the database does not exist. Its parent is
            // listed, and the prefix test also takes files such as chat.db-journal or chat.db-wal.
            File[] dbFiles = context.getDatabasePath("chat.db").getParentFile().listFiles();
            if (dbFiles != null) {
                for (File file : dbFiles) {
                    if (file.getName().startsWith("chat.db")) {
                        addToZip(zip, file, "databases/" + file.getName());
                    }
                }
            }
            // Added recursively under "attachments/". When the directory does not exist, addToZip
            // adds nothing.
            addToZip(zip, attachmentsDir(context), "attachments");
        }
        // Closing writes the ZIP's central directory; it must happen before toByteArray, or the
        // archive would be incomplete.
        zip.close();

        byte[] header = new byte[HEADER_SIZE];
        System.arraycopy(MAGIC, 0, header, 0, 5);
        header[5] = 1;
        // A single random draw fills both salt and IV: 28 = 16 + 12.
        byte[] random = new byte[28];
        new SecureRandom().nextBytes(random);
        System.arraycopy(random, 0, header, 6, 28);
        byte[] salt = new byte[16];
        byte[] iv = new byte[12];
        // Salt is header bytes 6 to 21 and the IV is bytes 22 to 33, matching the format above.
        System.arraycopy(header, 6, salt, 0, 16);
        System.arraycopy(header, 22, iv, 0, 12);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, backupKey(password, salt), new GCMParameterSpec(128, iv));
        // The associated data must be supplied before doFinal. The 16-byte tag is appended to
        // body, so body is the ZIP length + 16.
        cipher.updateAAD(header);
        byte[] body = cipher.doFinal(zipBytes.toByteArray());
        // Mode "wt" truncates, so overwriting an existing document leaves no old bytes at the end.
        OutputStream out = context.getContentResolver().openOutputStream(uri, "wt");
        try {
            out.write(header);
            out.write(body);
        } finally {
            // The stream is closed even when a write fails; the exception still reaches the
            // thread's catch.
            out.close();
        }
    }

    /** Where the chat keeps received attachments (as ChatPollCoroutine chooses it). */
    public static File attachmentsDir(Context context) {
        // getExternalFilesDir returns null when external storage is unavailable; filesDir is then
        // used.
        File external = context.getExternalFilesDir(null);
        return new File(external != null ? external : context.getFilesDir(), "attachments");
    }

    public static JSONObject toJson(SharedPreferences prefs) throws Exception {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            Object value = entry.getValue();
            // SharedPreferences values are only these six types, so "s" covers String. For
            // example, a true boolean under "x" becomes "x": ["b", true].
            String type = value instanceof Boolean ? "b" : value instanceof Integer ? "i"
                    : value instanceof Long ? "l" : value instanceof Float ? "f"
                    : value instanceof Set ? "ss" : "s";
            json.put(entry.getKey(), new JSONArray().put(type)
                    .put(value instanceof Set ? new JSONArray((Set<?>) value) : value));
        }
        return json;
    }

    /** Adds a file, or a directory's files recursively, under the given entry name. */
    public static void addToZip(ZipOutputStream zip, File file, String name) throws Exception {
        // Recurses with each child's name appended, so a file in attachments/a becomes the entry
        // attachments/a/b.jpg.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addToZip(zip, child, name + "/" + child.getName());
                }
            }
        } else if (file.isFile()) {
            zip.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at end of file; the > 0 test also stops on 0, which only a
                // zero-length buffer would return.
                while ((n = in.read(buffer)) > 0) {
                    zip.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            zip.closeEntry();
        }
    }
}
