/*
 * Restores a password-encrypted backup: the header is checked, the payload decrypted with AES-GCM
 * and unzipped fully into memory before any file is touched. Only then is the running service
 * stopped, the covered data removed and each zip entry written to its directory, after which the
 * preferences are replaced from settings.json. onClick runs this on a worker thread and reports
 * success or failure back on the main thread.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputEditText;
import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

/**
 * OK button of the restore password dialog (kind 0): reads the backup at uri (format: top comment
 * of SettingsResultCallback) on a worker thread behind a progress dialog, stops the service, puts
 * the files and settings back, then starts the service and the main screen again. A wrong password
 * or an unreadable file ends in RestoreBackupCoroutine mode 1 (restore_failed).
 */
public final class BackupPasswordListener implements DialogInterface.OnClickListener {
    public final TextInputEditText passwordInput;
    public final Context context;
    public final Fragment fragment;
    public final Uri uri;
    public final byte kind;

    public BackupPasswordListener(TextInputEditText passwordInput, Context context, Fragment fragment, Uri uri, byte kind) {
        this.passwordInput = passwordInput;
        this.context = context;
        this.fragment = fragment;
        this.uri = uri;
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The text field is read on the main thread, before the worker starts.
        final String password = String.valueOf(passwordInput.getText());
        final AlertDialog progress = new MaterialAlertDialogBuilder(context)
                .setMessage(R.string.restoring_backup)
                .setCancelable(false)
                .show();
        final Context app = context.getApplicationContext();
        new Thread(() -> {
            try {
                restoreBackup(app, uri, password);
            } catch (Exception e) {
                Log.e("Backup", "Error restoring backup", e);
                // Failure is reported by a coroutine on the main dispatcher that receives the
                // progress dialog and the dialog's context.
                BuildersKt.launch(GlobalScope.INSTANCE, Dispatchers.getMain(), CoroutineStart.DEFAULT,
                        new RestoreBackupCoroutine(progress, context, null));
                return;
            }
            new Handler(Looper.getMainLooper()).post(() -> {
                progress.dismiss();
                Toast.makeText(app, R.string.restore_done, Toast.LENGTH_SHORT).show();
                // The restored identity, settings and chats are loaded by a fresh service and
                // main screen.
                ViewFinder.startService(app);
                // Starting an activity from the application context requires NEW_TASK; CLEAR_TASK
                // removes the existing task so no screen built on the old data remains.
                app.startActivity(new Intent(app, MainActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            });
        }, "restore").start();
    }

    /** Decrypts and applies the backup; throws (before changing anything) on a wrong password. */
    public static void restoreBackup(Context context, Uri uri, String password) throws Exception {
        byte[] data;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            data = readAll(in);
        } finally {
            in.close();
        }
        int headerSize = SettingsResultCallback.HEADER_SIZE;
        // The file must hold the whole header plus at least the 16-byte GCM tag, start with the
        // 5-byte MAGIC and have 1 at byte 5.
        if (data.length < headerSize + 16
                || !Arrays.equals(Arrays.copyOf(data, 5), SettingsResultCallback.MAGIC) || data[5] != 1) {
            throw new IOException("Not a backup file");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // Bytes 6 to 21 go with the password into backupKey and the rest of the header is the GCM
        // IV; the header is also authenticated data, so a changed header, like a wrong password,
        // makes doFinal throw instead of returning data.
        cipher.init(Cipher.DECRYPT_MODE,
                SettingsResultCallback.backupKey(password, Arrays.copyOfRange(data, 6, 22)),
                new GCMParameterSpec(128, Arrays.copyOfRange(data, 22, headerSize)));
        cipher.updateAAD(data, 0, headerSize);
        byte[] zipBytes = cipher.doFinal(data, headerSize, data.length - headerSize);

        Map<String, byte[]> entries = new LinkedHashMap<>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(zipBytes));
        // Every file entry is read into memory keyed by its zip path; directory entries are
        // skipped because parents are created while writing.
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            if (!entry.isDirectory()) {
                entries.put(entry.getName(), readAll(zip));
            }
        }
        zip.close();
        // Removing settings.json from the map keeps it from being written out as a file below.
        byte[] settingsJson = entries.remove("settings.json");
        if (settingsJson == null) {
            throw new IOException("Backup has no settings");
        }

        // The node must not hold its database while it is replaced.
        if (YggmailService.isRunning) {
            context.startService(new Intent(context, YggmailService.class).setAction("com.dralalix.tyr.STOP"));
            // Waits at most 100 × 100 ms = 10 s for the service to report it has stopped, then
            // goes on either way.
            for (int i = 0; i < 100 && YggmailService.isRunning; i++) {
                Thread.sleep(100);
            }
        }

        File filesDir = context.getFilesDir();
        File databases = context.getDatabasePath("chat.db").getParentFile();
        File attachments = SettingsResultCallback.attachmentsDir(context);
        boolean hasMail = false;
        boolean hasChat = false;
        // Only the areas the backup contains are cleared: mail files when an entry lies under
        // files/yggmail, the chat database and attachments when one lies under databases/chat.db.
        for (String name : entries.keySet()) {
            hasMail |= name.startsWith("files/yggmail");
            hasChat |= name.startsWith("databases/chat.db");
        }
        // What the backup holds replaces the current data as a whole.
        File[] files = filesDir.listFiles();
        if (hasMail && files != null) {
            for (File file : files) {
                if (file.getName().startsWith("yggmail")) deleteRecursively(file);
            }
        }
        File[] dbFiles = databases.listFiles();
        if (hasChat && dbFiles != null) {
            for (File file : dbFiles) {
                // The prefix match also removes companion files such as chat.db-wal or
                // chat.db-journal.
                if (file.getName().startsWith("chat.db")) file.delete();
            }
            deleteRecursively(attachments);
        }
        for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
            String name = entry.getKey();
            // Names containing '..' are skipped, and names outside the three known prefixes are
            // ignored.
            if (name.contains("..")) continue;
            File target;
            if (name.startsWith("files/")) {
                // The substring offsets are the prefix lengths: 'databases/chat.db' becomes
                // chat.db in the database directory, 'files/x' becomes x in filesDir.
                target = new File(filesDir, name.substring(6));
            } else if (name.startsWith("databases/")) {
                target = new File(databases, name.substring(10));
            } else if (name.startsWith("attachments/")) {
                target = new File(attachments, name.substring(12));
            } else {
                continue;
            }
            target.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(entry.getValue());
            } finally {
                out.close();
            }
        }

        AppSettings settings = new AppSettings();
        JSONObject json = new JSONObject(new String(settingsJson, StandardCharsets.UTF_8));
        fromJson(json.getJSONObject("prefs"), settings.prefs);
        fromJson(json.getJSONObject("secure"), settings.secure());
        settings.setOnboardingCompleted(true);
    }

    /** Replaces every entry of prefs with the typed entries written by SettingsResultCallback. */
    public static void fromJson(JSONObject json, SharedPreferences prefs) throws Exception {
        // clear() drops every key absent from the backup; commit writes synchronously, so the
        // values are on disk before the service and screen restart.
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONArray typed = json.getJSONArray(key);
            // Each value is a [tag, value] pair: b, i, l and f give boolean, int, long and float
            // (read as double, then narrowed), ss a string set, any other tag a string;
            // {"n":["i",3]} becomes putInt("n", 3).
            switch (typed.getString(0)) {
                case "b": editor.putBoolean(key, typed.getBoolean(1)); break;
                case "i": editor.putInt(key, typed.getInt(1)); break;
                case "l": editor.putLong(key, typed.getLong(1)); break;
                case "f": editor.putFloat(key, (float) typed.getDouble(1)); break;
                case "ss": {
                    JSONArray items = typed.getJSONArray(1);
                    HashSet<String> set = new HashSet<>();
                    for (int i = 0; i < items.length(); i++) set.add(items.getString(i));
                    editor.putStringSet(key, set);
                    break;
                }
                default: editor.putString(key, typed.getString(1));
            }
        }
        editor.commit();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 at end of stream, which ends the loop with every byte read before kept.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void deleteRecursively(File file) {
        // Children go first because a directory is only deleted once empty; for a plain file
        // listFiles returns null and only the file itself is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursively(child);
        }
        file.delete();
    }
}
