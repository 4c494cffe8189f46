/*
 * Carries out one operation of a running mail service, chosen by a byte action code, so the same
 * Runnable type can be posted to the service's main handler or run on a worker thread. The actions
 * cover starting the YggmailMobile node with its SMTP and IMAP servers, live updates of peers,
 * password and power state, a connectivity check, automatic peer picking, and several stop paths.
 * Some actions queue follow-up actions on the main handler, such as a stop after releasing
 * resources or after a failed start.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.util.Log;

import com.dralalix.tyr.service.YggmailService;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import uniffi.yggmail_mobile.YggmailConfig;
import uniffi.yggmail_mobile.YggmailException;
import uniffi.yggmail_mobile.YggmailMobile;
import uniffi.yggmail_mobile.YggmailState;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;

/**
 * Runs one of the service's operations, selected by action.
 */
public final class ServiceTask implements Runnable {

    /**
     * Operation selector. Codes 0 to 13 have explicit cases, and any other value, including
     * negatives, falls to the notification refresh.
     */
    public final byte action;
    public final YggmailService service;

    public ServiceTask(YggmailService service, byte action) {
        this.action = action;
        this.service = service;
    }

    @Override
    public final void run() {
        // Several codes share a body: 2, 5, 6 and 13 each only call stopSelf, while 1 and 9 both
        // stop the node and 9 also queues a service stop.
        switch (action) {
            // Action 0 hot-reloads peers: the comma-separated setting becomes a JSON array that is
            // pushed to the running node without a restart.
            case 0:
                try {
                    if (LogSettings.loggingEnabled) {
                        Log.i("", "Hot reloading peers...");
                    }
                    String peersString = service.getSettings().getPeersString();
                    String peersJson;
                    // A null or blank setting sends an empty JSON array to updatePeers.
                    if (peersString != null && !StringsKt.isBlank(peersString)) {
                        // Example: " a, ,b " splits into " a", " " and "b ", which trim to "a", ""
                        // and "b"; dropping the empty entry gives ["a","b"].
                        List<String> parts = StringsKt.split(peersString, new String[]{","}, false, 0);
                        // Presizes the list to the part count; 10 is only the fallback for
                        // iterables that are not collections.
                        ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                        for (String part : parts) {
                            trimmed.add(StringsKt.trim((CharSequence) part).toString());
                        }
                        ArrayList<String> peers = new ArrayList<>();
                        for (String peer : trimmed) {
                            if (peer.length() > 0) {
                                peers.add(peer);
                            }
                        }
                        peersJson = new JSONArray(peers).toString();
                    } else {
                        peersJson = "[]";
                    }
                    YggmailMobile yggmail = service.yggmail;
                    // With no running node the update is skipped, yet success is still logged
                    // below.
                    if (yggmail != null) {
                        yggmail.updatePeers(peersJson);
                    }
                    if (LogSettings.loggingEnabled) {
                        Log.i("", "Peers updated successfully using live configuration");
                    }
                } catch (Exception e) {
                    // Errors, including JSON failures, are logged and swallowed, so this action
                    // does not throw to its handler or thread.
                    Log.e("", "Error updating peers", e);
                }
                break;
            case 1:
                service.stopNode();
                break;
            case 2:
                service.stopSelf();
                break;
            case 3:
                YggmailService.handleScheduledTask(service);
                break;
            // Action 4 picks peers automatically and applies them. The pending flag is cleared
            // only on success, so a failure leaves it set and action 12 starts another pick on the
            // next node start.
            case 4:
                try {
                    service.applyPickedPeers(service.autoPickPeers(true, new PeerPickCallback()), true);
                    service.getSettings().setAutoPickPending(false);
                } catch (Exception e) {
                    String message = Intrinsics.stringPlus("Auto-pick failed: ", e.getMessage());
                    if (LogSettings.loggingEnabled) {
                        Log.w("", message);
                    }
                }
                break;
            case 5:
            case 6:
                service.stopSelf();
                break;
            // Action 7 pushes the stored password into the running node; a null password changes
            // nothing and logs nothing.
            case 7:
                try {
                    if (LogSettings.loggingEnabled) {
                        Log.i("", "Hot reloading password...");
                    }
                    String password = service.getSettings().getPassword();
                    if (password != null) {
                        YggmailMobile yggmail = service.yggmail;
                        if (yggmail != null) {
                            yggmail.setPassword(password);
                        }
                        if (LogSettings.loggingEnabled) {
                            Log.i("", "Password updated successfully in running service");
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "Error updating password", e);
                }
                break;
            // Action 8 releases resources on the current thread, then queues action 2 so that
            // stopSelf runs later on the main handler.
            case 8:
                service.releaseResources();
                service.mainHandler.post(new ServiceTask(service, (byte) 2));
                break;
            // Action 9 stops the node at once and queues action 13 to stop the service on the main
            // handler.
            case 9:
                service.stopNode();
                service.mainHandler.post(new ServiceTask(service, (byte) 13));
                break;
            // Action 10 is a maintenance check. If at least one peer reports connected, it logs
            // the count and returns; otherwise it asks the service to reconnect.
            case 10:
                try {
                    List<PeerInfo> peers = service.getPeerStatuses();
                    boolean anyConnected = false;
                    // A null or empty status list counts as no connection and triggers
                    // reconnection.
                    if (peers != null && !peers.isEmpty()) {
                        for (PeerInfo peer : peers) {
                            if (peer.connected) {
                                anyConnected = true;
                                break;
                            }
                        }
                    }
                    if (anyConnected) {
                        // This second pass runs only after a connected peer was found, so the
                        // count is at least 1.
                        int connected = 0;
                        for (PeerInfo peer : peers) {
                            if (peer.connected) {
                                connected++;
                            }
                        }
                        String message = "Maintenance: peers OK (" + connected + " connected)";
                        if (LogSettings.loggingEnabled) {
                            Log.d("", message);
                        }
                        return;
                    }
                    if (LogSettings.loggingEnabled) {
                        Log.w("", "Maintenance: no connected peers \u2014 triggering reconnection");
                    }
                    service.reconnectPeers();
                } catch (Exception e) {
                    Log.e("", "Error during maintenance check", e);
                }
                break;
            // Action 11 forwards power state: the node is marked active only while the app is
            // active and the service is not sleeping, and the charging flag is passed as is.
            case 11:
                try {
                    YggmailMobile yggmail = service.yggmail;
                    if (yggmail != null) {
                        yggmail.setActive(service.appActive && !service.sleeping);
                        yggmail.setCharging(service.charging);
                        String message = "[Battery] Power state updated - Active: "
                                + (service.appActive && !service.sleeping)
                                + ", Charging: " + service.charging;
                        if (LogSettings.loggingEnabled) {
                            Log.d("", message);
                        }
                    }
                } catch (Exception e) {
                    Log.e("", "Error updating power state", e);
                }
                break;
            // Action 12 starts the node once. The static isRunning flag is set only after every
            // start step succeeds, so a failed start leaves it false and a later run can try
            // again.
            case 12:
                if (!YggmailService.isRunning) {
                    try {
                        if (LogSettings.loggingEnabled) {
                            Log.i("", "Starting Yggmail service...");
                        }
                        // Status moves to STARTING before any check, so a missing password still
                        // ends in ERROR through the catch below.
                        service.setState(StatusUpdate.STARTING);
                        String password = service.getSettings().getPassword();
                        // A null or empty password aborts the start with IllegalStateException,
                        // which the generic catch handles.
                        if (password == null || password.length() == 0) {
                            throw new IllegalStateException("Password not configured");
                        }
                        String peersString = service.getSettings().getPeersString();
                        // Peers are parsed as in action 0, but kept as a list for the config
                        // instead of turned into JSON.
                        if (peersString == null) {
                            peersString = "";
                        }
                        List<String> peers;
                        if (StringsKt.isBlank(peersString)) {
                            peers = CollectionsKt.emptyList();
                        } else {
                            List<String> parts = StringsKt.split(peersString, new String[]{","}, false, 0);
                            ArrayList<String> trimmed = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(parts, 10));
                            for (String part : parts) {
                                trimmed.add(StringsKt.trim((CharSequence) part).toString());
                            }
                            ArrayList<String> nonEmpty = new ArrayList<>();
                            for (String peer : trimmed) {
                                if (peer.length() > 0) {
                                    nonEmpty.add(peer);
                                }
                            }
                            peers = nonEmpty;
                        }
                        String databasePath = new File(service.getFilesDir(), "").getAbsolutePath();
                        String pathMessage = "Database path: " + databasePath;
                        if (LogSettings.loggingEnabled) {
                            Log.d("", pathMessage);
                        }
                        // The local SMTP/IMAP credential is derived from the SHA-256 digest of the password
                        MessageDigest digest = MessageDigest.getInstance("SHA-256");
                        // The password's UTF-8 bytes are hashed, giving 32 bytes whatever its
                        // length.
                        byte[] hash = digest.digest(password.getBytes(Charsets.UTF_8));
                        // Each byte is formatted by MessageFormatter and the pieces are joined
                        // with no separator, prefix or postfix. A limit of -1 turns off
                        // truncation, so the "..." marker is never used.
                        String credential = ArraysKt.joinToString(hash, "", "", "", -1, "...", new MessageFormatter((byte) 10));
                        // The same port values 1025 and 1143 and the same credential are passed
                        // again to startSmtp and startImap below, so each pair must change
                        // together.
                        YggmailConfig config = new YggmailConfig("", peers, CollectionsKt.emptyList(), "",
                                databasePath, (short) 1025, (short) 1143, credential, null);
                        YggmailMobile mobile = new YggmailMobile();
                        // The node is started, given the password, and only then stored on the
                        // service, so a start that throws never leaves a half-started node in
                        // service.yggmail.
                        mobile.start(config);
                        mobile.setPassword(password);
                        service.yggmail = mobile;
                        YggmailState state = mobile.getState();
                        // Address and public key are saved before the mail servers start, so they
                        // stay stored even if a server start then throws.
                        service.getSettings().saveMailAddress(state.getAddress());
                        service.getSettings().savePublicKey(state.getPublicKey());
                        String addressMessage = "Mail address: " + state.getAddress();
                        if (LogSettings.loggingEnabled) {
                            Log.i("", addressMessage);
                        }
                        mobile.startSmtp((short) 1025, credential);
                        mobile.startImap((short) 1143, credential);
                        if (LogSettings.loggingEnabled) {
                            Log.i("", "SMTP+IMAP servers started");
                        }
                        // Reached only when both servers started without throwing.
                        service.onNodeStarted();
                        YggmailService.isRunning = true;
                        service.startTime = System.currentTimeMillis();
                        service.setState(StatusUpdate.RUNNING);
                        // Cancels any earlier status poll before posting a new one, so a restart
                        // does not leave the old poll queued beside the new one. The cached status
                        // is cleared so the next poll starts fresh.
                        ServicePollTask previous = service.statusTask;
                        if (previous != null) {
                            service.mainHandler.removeCallbacks(previous);
                        }
                        service.cachedStatus = null;
                        ServicePollTask statusTask = service.statusTask = new ServicePollTask(service, (byte) 1);
                        // The first status poll runs 5000 ms after the start.
                        service.mainHandler.postDelayed(statusTask, 5000L);
                        service.startMonitoring();
                        AppUtils.scheduleMaintenance(service);
                        // A pending pick runs as action 4 on its own thread named peer-pick, off
                        // the main handler.
                        if (service.getSettings().isAutoPickPending()) {
                            new Thread(new ServiceTask(service, (byte) 4), "peer-pick").start();
                        }
                    } catch (YggmailException e) {
                        Log.e("", "Failed to start Yggmail service", e);
                        service.lastError = e.getMessage();
                        service.setState(StatusUpdate.ERROR);
                        service.mainHandler.post(new ServiceTask(service, (byte) 5));
                    } catch (Exception e) {
                        Log.e("", "Failed to start Yggmail service", e);
                        service.lastError = e.getMessage();
                        service.setState(StatusUpdate.ERROR);
                        service.mainHandler.post(new ServiceTask(service, (byte) 6));
                    }
                }
                break;
            case 13:
                service.stopSelf();
                break;
            // Any other code rebuilds the notification from the last status text and posts it
            // under id 1001, which updates the earlier notification with that id.
            default:
                Notification notification = service.buildNotification(service.lastStatusText);
                NotificationManager notificationManager = service.notificationManager;
                if (notificationManager != null) {
                    notificationManager.notify(1001, notification);
                } else {
                    // A null manager means the property was never set. The helper throws, so the
                    // throw null after it is never reached.
                    Intrinsics.throwUninitializedPropertyAccessException("notificationManager");
                    throw null;
                }
        }
    }
}
