/*
 * Every value is read and written by key, and writes go through apply, which updates memory at
 * once and saves to disk in the background. secure opens the encrypted store lazily; if opening
 * fails, it runs resetSecure and tries once more, and a second failure becomes
 * IllegalStateException. The synchronized methods lock this instance, so secure, resetSecure,
 * addPeer and advanceLastSeenImapUid never interleave on one object, while the plain getters and
 * setters take no lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.dralalix.tyr.TyrApplication;

import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one settings store. Plain values live in SharedPreferences; the password lives in
 * EncryptedSharedPreferences, whose keys are sealed by a master key in the Android Keystore. When
 * that store can no longer be opened or decrypted (e.g. the Keystore key was lost), it is deleted
 * with its master key and recreated empty, and prefs tyr_keystore_recovery gets
 * recovery_performed = true, so MainActivity tells the user once.
 */
public final class AppSettings {

    /**
     * File names of the two stores; resetSecure deletes SECURE_PREFS by name, so it must match the
     * name openSecure passes.
     */
    static final String PREFS = "tyr_settings";
    static final String SECURE_PREFS = "tyr_secure_settings";

    public final Context context;
    public final SharedPreferences prefs;
    /**
     * Null until secure opens it, and set back to null by resetSecure so the next secure call
     * opens a fresh store.
     */
    public SharedPreferences securePrefs;

    // Created with no arguments by the lazy holders, so the context comes from the application.
    public AppSettings() {
        // TyrApplication.instance must already be set, or getSharedPreferences throws
        // NullPointerException.
        this.context = TyrApplication.instance;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public final synchronized SharedPreferences secure() {
        // An already open store is returned as it is; only the first call or a call after a reset
        // opens one.
        if (securePrefs == null) {
            try {
                securePrefs = openSecure();
            } catch (Exception e) {
                // The store or its master key is unusable: start over with an empty one.
                resetSecure(e);
                try {
                    // Second and last attempt; there are no further retries.
                    securePrefs = openSecure();
                } catch (Exception again) {
                    throw new IllegalStateException("Encrypted settings unavailable", again);
                }
            }
        }
        return securePrefs;
    }

    final SharedPreferences openSecure() throws Exception {
        // Built on each call; MasterKey.Builder creates the key in the Keystore if it is missing,
        // or uses the existing one.
        MasterKey masterKey = new MasterKey.Builder(context)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build();
        // AES256_SIV is deterministic, so a given key name always encrypts the same way and
        // lookups by name work; values use AES256_GCM.
        return EncryptedSharedPreferences.create(context, SECURE_PREFS, masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    final synchronized void resetSecure(Exception cause) {
        Log.e("AppSettings", "Encrypted settings unreadable, resetting them", cause);
        // Cleared first, so the cached store tied to the old key is never handed out again.
        securePrefs = null;
        // Deletes the encrypted preferences file, and every value in it is lost.
        context.deleteSharedPreferences(SECURE_PREFS);
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // The AndroidKeyStore provider must be loaded, with null, before entries can be
            // deleted.
            keyStore.load(null);
            // The default alias, the same one openSecure's builder uses because it sets no alias.
            keyStore.deleteEntry(MasterKey.DEFAULT_MASTER_KEY_ALIAS);
        } catch (Exception e) {
            // A failure here is only logged; the recovery flag below is still written.
            Log.w("AppSettings", "Could not delete the master key", e);
        }
        // Written on every reset, whether it came from secure or from getPassword.
        context.getSharedPreferences("tyr_keystore_recovery", Context.MODE_PRIVATE).edit()
                .putBoolean("recovery_performed", true).apply();
    }

    public final String getPassword() {
        try {
            // Null when no password has been saved.
            return secure().getString("password", null);
        } catch (SecurityException e) {
            // A value that no longer decrypts: the store is reset and the password is gone.
            resetSecure(e);
            return null;
        }
    }

    public final void setPassword(String password) {
        // If opening has to reset the store first, the password is written into the new empty one.
        secure().edit().putString("password", password).apply();
    }

    public final boolean isOnboardingCompleted() {
        return prefs.getBoolean("onboarding_completed", false);
    }

    public final void setOnboardingCompleted(boolean completed) {
        prefs.edit().putBoolean("onboarding_completed", completed).apply();
    }

    public final String getMailAddress() {
        return prefs.getString("mail_address", null);
    }

    public final void saveMailAddress(String address) {
        prefs.edit().putString("mail_address", address).apply();
    }

    public final String getPublicKey() {
        return prefs.getString("public_key", null);
    }

    public final void savePublicKey(String publicKey) {
        prefs.edit().putString("public_key", publicKey).apply();
    }

    /** The node's address and key, dropped when its identity is regenerated. */
    public final void clearKeys() {
        // Both removals go in one edit, so after apply neither value is present without the other.
        prefs.edit().remove("mail_address").remove("public_key").apply();
    }

    /** Configured peers, comma-separated. */
    public final String getPeersString() {
        // The empty default gives getAllPeersInfo an empty list.
        return prefs.getString("peers", "");
    }

    public final void setPeersString(String peers) {
        prefs.edit().putString("peers", peers).apply();
    }

    public final List<PeerInfo> getAllPeersInfo() {
        ArrayList<PeerInfo> peers = new ArrayList<>();
        // Split on commas and trimmed, so "a, b,,c" gives a, b and c, and an empty string gives no
        // peers.
        for (String part : getPeersString().split(",")) {
            String uri = part.trim();
            if (uri.length() > 0) {
                peers.add(PeerInfo.Companion.fromUri(uri));
            }
        }
        return peers;
    }

    /**
     * Locked so that two concurrent adds cannot both read the old string and lose one of the uris.
     */
    public final synchronized void addPeer(String uri) {
        String peers = getPeersString();
        // A blank stored value is replaced by the uri, so there is no leading comma; otherwise "a"
        // plus "b" gives "a,b". A uri already in the list is appended again.
        setPeersString(peers.trim().length() == 0 ? uri : peers + "," + uri);
    }

    /** Set by onboarding when the node should pick its peers on its first start. */
    public final boolean isAutoPickPending() {
        return prefs.getBoolean("auto_pick_pending", false);
    }

    public final void setAutoPickPending(boolean pending) {
        prefs.edit().putBoolean("auto_pick_pending", pending).apply();
    }

    /** Highest IMAP UID the chat poll has handled. */
    public final long getLastSeenImapUid() {
        // 0 until the first advance, so every UID above 0 counts as unseen.
        return prefs.getLong("last_seen_imap_uid", 0L);
    }

    /** Raises the watermark; a lower UID leaves it as it is. */
    public final synchronized void advanceLastSeenImapUid(long uid) {
        // The read and the write happen under the lock, so the watermark never moves backward: at
        // 40, advancing to 35 does nothing and advancing to 52 stores 52.
        if (uid > getLastSeenImapUid()) {
            prefs.edit().putLong("last_seen_imap_uid", uid).apply();
        }
    }

    public final boolean getAcceptMessagesFromNonContacts() {
        return prefs.getBoolean("accept_non_contacts", false);
    }

    public final void setAcceptMessagesFromNonContacts(boolean accept) {
        prefs.edit().putBoolean("accept_non_contacts", accept).apply();
    }

    public final boolean getBlockScreenshots() {
        return prefs.getBoolean("block_screenshots", false);
    }

    public final void setBlockScreenshots(boolean block) {
        prefs.edit().putBoolean("block_screenshots", block).apply();
    }

    public final boolean isAutoStartEnabled() {
        return prefs.getBoolean("auto_start", false);
    }

    public final void setAutoStartEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_start", enabled).apply();
    }

    public final boolean isLogCollectionEnabled() {
        return prefs.getBoolean("log_collection", false);
    }

    // The log flag follows the setting at once.
    public final void setLogCollectionEnabled(boolean enabled) {
        prefs.edit().putBoolean("log_collection", enabled).apply();
        LogSettings.loggingEnabled = enabled;
    }

    /** "system", "en" or "ru". */
    public final String getLanguage() {
        // "system" when the value was never set.
        return prefs.getString("language", "system");
    }

    public final void setLanguage(String language) {
        prefs.edit().putString("language", language).apply();
    }

    /** "system", "light" or "dark". */
    public final String getTheme() {
        // "system" when the value was never set.
        return prefs.getString("theme", "system");
    }

    public final void setTheme(String theme) {
        prefs.edit().putString("theme", theme).apply();
    }
}
