/*
 * Owns the node handle and serialises its life cycle: start, stop and soft stop from
 * onStartCommand, and the final shutdown from onDestroy, are all queued on one single-thread
 * executor, so they run in the order they arrived. While the node runs, chat polls on
 * chatPollHandler, status and maintenance tasks on mainHandler and the battery monitor are active;
 * stopInternal cancels all of them and frees the handle. setState may be called from any thread
 * and moves the notification and listener work to the main thread. The static instance and
 * isRunning let code without a binding reach the running service.
 */
package com.dralalix.tyr.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.ServiceCompat;

import com.dralalix.tyr.R;
import com.dralalix.tyr.ui.MainActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import org.json.JSONArray;
import org.json.JSONObject;

import uniffi.yggmail_mobile.YggmailMobile;
import uniffi.yggmail_mobile.YggmailState;
import unnamed.AppSettings;
import unnamed.BatteryMonitor;
import unnamed.ChatMessage;
import unnamed.ChatRepository;
import unnamed.DispatchRunnable;
import unnamed.LogSettings;
import unnamed.MultiReceiver;
import unnamed.Peer;
import unnamed.PeerInfo;
import unnamed.PeerPickCallback;
import unnamed.PublicPeerList;
import unnamed.ServicePollTask;
import unnamed.ServiceTask;
import unnamed.StatusListener;
import unnamed.StatusUpdate;

/**
 * Foreground service that runs the mail node (SMTP 127.0.0.1:1025, IMAP 127.0.0.1:1143).
 * Intents: no action starts the node, com.dralalix.tyr.STOP stops it, com.dralalix.tyr.SOFT_STOP
 * releases it for a restart. Activities bind to it (LocalBinder) to follow its state. The work
 * itself is in ServiceTask (by kind), ServicePollTask (status loop, chat poll) and DispatchRunnable
 * (state change, stop latch).
 */
public final class YggmailService extends Service {

    public static final String ACTION_STOP = "com.dralalix.tyr.STOP";
    public static final String ACTION_SOFT_STOP = "com.dralalix.tyr.SOFT_STOP";
    public static final int NOTIFICATION_ID = 1001;
    public static final int CHAT_NOTIFICATION_ID = 1002;
    /**
     * The service channel is created at low importance, so its ongoing status notification makes
     * no sound; the chat channel uses default importance.
     */
    static final String CHANNEL_ID = "yggmail_service";
    static final String CHAT_CHANNEL_ID = "yggmail_chat";

    /** True from a successful start until the node is stopped. */
    public static volatile boolean isRunning;
    /** Whether a network is up, kept by the app's network callback. */
    public static volatile boolean isOnline = true;
    /**
     * Set for the whole of autoPickPeers, including the public list fetch, and cleared in its
     * finally block.
     */
    public static volatile boolean peerPickInProgress;
    /** The live service, for callers that do not bind (network callback, settings reloads). */
    public static volatile YggmailService instance;

    /**
     * Readers copy this into a local once, so a concurrent stopInternal setting it to null cannot
     * fail between their check and their use.
     */
    public volatile YggmailMobile yggmail;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Start, stop and shutdown of the node, in order, off the main thread. */
    public final ExecutorService nodeExecutor = Executors.newSingleThreadExecutor();
    /**
     * Only chat polls are posted on this handler, so removeCallbacksAndMessages(null) on it clears
     * them without touching the tasks on mainHandler.
     */
    public Handler chatPollHandler;
    public final AtomicBoolean chatFetchInProgress = new AtomicBoolean(false);
    /**
     * The SupervisorJob keeps one failed child from cancelling the rest; the whole scope is
     * cancelled in onDestroy.
     */
    public final CoroutineScope serviceScope =
            CoroutineScopeKt.CoroutineScope(Dispatchers.getIO().plus(SupervisorKt.SupervisorJob(null)));
    // Foreground and power signals; the node is told appActive && !sleeping and charging.
    public volatile boolean appActive = true;
    public volatile boolean sleeping;
    public volatile boolean charging;
    public long startTime;
    public ServicePollTask statusTask;
    public ServiceTask maintenanceTask;
    /**
     * Written by updateStatus and read by statusText for the notification's peer count.
     */
    public YggmailState cachedStatus;
    public volatile String lastError;
    public volatile String lastStatusText;
    public NotificationManager notificationManager;
    public volatile StatusUpdate state = StatusUpdate.STOPPED;
    public volatile String statusDetail;
    /**
     * Copy-on-write lets the main thread iterate the listeners while other threads add or remove
     * them.
     */
    public final CopyOnWriteArrayList<StatusListener> statusListeners = new CopyOnWriteArrayList<>();
    public BatteryMonitor batteryMonitor;
    public MultiReceiver batteryReceiver;
    private AppSettings settings;
    private ChatRepository repository;
    private final IBinder binder = new LocalBinder(this);

    /** What onBind hands to a bound activity. */
    public static final class LocalBinder extends Binder {
        public final YggmailService service;

        LocalBinder(YggmailService service) {
            this.service = service;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating a channel that already exists does not
        // reset changes the user made to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.notification_channel_service), NotificationManager.IMPORTANCE_LOW));
            notificationManager.createNotificationChannel(new NotificationChannel(CHAT_CHANNEL_ID,
                    getString(R.string.notification_channel_chat), NotificationManager.IMPORTANCE_DEFAULT));
        }
        chatPollHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers a null intent, which takes the start path below.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_STOP.equals(action)) {
            // Stop and soft stop are queued behind any pending node work; START_NOT_STICKY keeps
            // the system from recreating the service for them.
            nodeExecutor.execute(new ServiceTask(this, (byte) 9));
            return START_NOT_STICKY;
        }
        if (ACTION_SOFT_STOP.equals(action)) {
            nodeExecutor.execute(new ServiceTask(this, (byte) 8));
            return START_NOT_STICKY;
        }
        // Start: foreground first (required within a few seconds of startForegroundService), then
        // the node off the main thread. Node work runs one task at a time, so a second start waits
        // for the first and then finds the node running (ServiceTask 12 leaves it alone).
        Notification notification = buildNotification(isRunning ? StatusUpdate.RUNNING : StatusUpdate.STARTING);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the foreground service type has to be passed here.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        nodeExecutor.execute(new ServiceTask(this, (byte) 12));
        // START_STICKY has the system recreate the service after it is killed, with a null intent
        // that restarts the node.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // The node is shut down after any pending node task; onDestroy waits at most three seconds.
        CountDownLatch latch = new CountDownLatch(1);
        // Task 13 runs after anything already queued; shutdown still lets queued tasks finish but
        // refuses new ones. If the latch is not counted down within three seconds, the destroy
        // goes ahead anyway.
        nodeExecutor.execute(new DispatchRunnable(this, latch, (byte) 13));
        nodeExecutor.shutdown();
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // The interrupt flag is restored so code further up the main thread still sees it.
            Thread.currentThread().interrupt();
        }
        CoroutineScopeKt.cancel(serviceScope, null);
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE);
        // The static field is cleared only if it still points at this service, so a newer instance
        // that has already replaced it is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    // ---- settings and chat store ----

    /** The settings store (the files also reach it as the service's config / config repository). */
    public final synchronized AppSettings getSettings() {
        if (settings == null) {
            settings = new AppSettings();
        }
        return settings;
    }

    public final synchronized ChatRepository getRepository() {
        if (repository == null) {
            repository = new ChatRepository(this);
        }
        return repository;
    }

    // ---- state ----

    /** Records the state and, on the main thread, updates the notification and tells listeners. */
    public final void setState(StatusUpdate newState) {
        state = newState;
        // The detail is taken from lastError, so callers must set lastError before calling
        // setState(ERROR); any other state clears the detail.
        statusDetail = newState == StatusUpdate.ERROR ? lastError : null;
        // The field is written on the caller's thread; the notification and listener work is
        // posted to the main thread.
        mainHandler.post(new DispatchRunnable(this, newState, (byte) 12));
    }

    public final Notification buildNotification(StatusUpdate update) {
        String text;
        switch (update) {
            case STARTING:
                text = getString(R.string.status_starting);
                break;
            case RUNNING:
                // While running, lastStatusText is shown once it is set, and the generic running
                // text before that.
                text = lastStatusText != null ? lastStatusText : getString(R.string.status_running);
                break;
            case STOPPING:
                text = getString(R.string.status_stopping);
                break;
            case STOPPED:
                text = getString(R.string.status_stopped);
                break;
            default:
                // Every state not listed above, ERROR included, shows the error text, with an
                // empty detail when no error was recorded.
                text = getString(R.string.status_error, lastError != null ? lastError : "");
        }
        return buildNotification(text);
    }

    public final Notification buildNotification(String text) {
        Intent open = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
    }

    /** The node's current state for the status loop; null when no node runs. */
    public final YggmailState readStatus() {
        YggmailMobile node = yggmail;
        return node != null ? node.getState() : null;
    }

    public final void updateStatus(YggmailState status) {
        cachedStatus = status;
    }

    /** The notification's text while running: the connected peer count once known. */
    public final String statusText() {
        YggmailState status = cachedStatus;
        if (status != null) {
            return getString(R.string.notification_running_peers,
                    Integer.toUnsignedLong(status.getPeersConnected()));
        }
        return getString(R.string.status_running);
    }

    // ---- node life cycle ----

    /** Called by the start path once the node's servers listen: starts the chat poll. */
    public final void onNodeStarted() {
        // Pending polls are cleared first, so a restart does not leave two poll chains; the first
        // poll runs five seconds after start.
        chatPollHandler.removeCallbacksAndMessages(null);
        chatPollHandler.postDelayed(new ServicePollTask(this, (byte) 0), 5000L);
    }

    /** Stop requested: STOPPING, node shut down, STOPPED. */
    public final void stopNode() {
        // stopNode passes through STOPPING, while releaseResources goes straight to STOPPED.
        setState(StatusUpdate.STOPPING);
        stopInternal();
        setState(StatusUpdate.STOPPED);
    }

    /** Soft stop before a restart: the node and its helpers are released, state STOPPED. */
    public final void releaseResources() {
        stopInternal();
        setState(StatusUpdate.STOPPED);
    }

    /** Shuts the node down (listeners closed, handle freed) and ends the loops; idempotent. */
    public final synchronized void stopInternal() {
        // isRunning is cleared first, so reloadPeers, reloadPassword and the maintenance tick stop
        // launching new work at once.
        isRunning = false;
        ServicePollTask status = statusTask;
        if (status != null) {
            mainHandler.removeCallbacks(status);
            statusTask = null;
        }
        ServiceTask maintenance = maintenanceTask;
        if (maintenance != null) {
            mainHandler.removeCallbacks(maintenance);
            maintenanceTask = null;
        }
        if (chatPollHandler != null) {
            chatPollHandler.removeCallbacksAndMessages(null);
        }
        // stopMonitoring synchronises on the same object, and Java locks are reentrant, so this
        // call does not block.
        stopMonitoring();
        YggmailMobile node = yggmail;
        // The field is cleared before the node is shut down, so readers see null from then on, and
        // a second call finds nothing to stop.
        yggmail = null;
        if (node != null) {
            try {
                node.stopSmtp();
                node.stopImap();
                node.stop();
            } catch (Exception e) {
                Log.e("YggmailService", "Error stopping node", e);
            } finally {
                // destroy runs even when a stop call throws, so the handle is freed exactly once.
                node.destroy();
            }
        }
    }

    /** Reachable without binding: re-read the peers (ServiceTask 0) on a worker. */
    public static void reloadPeers() {
        YggmailService service = instance;
        // instance is null after onDestroy and isRunning is false after a stop; either one skips
        // the reload.
        if (service != null && isRunning) {
            new Thread(new ServiceTask(service, (byte) 0), "peer-reload").start();
        }
    }

    /** Reachable without binding: hand the stored password to the node (ServiceTask 7). */
    public static void reloadPassword() {
        YggmailService service = instance;
        if (service != null && isRunning) {
            new Thread(new ServiceTask(service, (byte) 7), "password-reload").start();
        }
    }

    /** Redial: the configured peers are handed to the node again (ServiceTask 0) on a worker. */
    public final void reconnectPeers() {
        // This checks the handle rather than isRunning, so a redial also works while a node exists
        // that is not yet marked running.
        if (yggmail != null) {
            new Thread(new ServiceTask(this, (byte) 0), "peer-reconnect").start();
        }
    }

    /** Maintenance tick (ServiceTask 3): check the peers on a worker and schedule the next. */
    public static void handleScheduledTask(YggmailService service) {
        if (isRunning) {
            new Thread(new ServiceTask(service, (byte) 10), "maintenance").start();
            // The next tick is scheduled only while running, so the chain ends after a stop.
            unnamed.AppUtils.scheduleMaintenance(service);
        }
    }

    /**
     * The node's live view of the configured peers, read from get_peer_connections_json (shape:
     * see the top comment of stubs/yggmail_mobile.c). Empty when no node runs.
     */
    public final List<PeerInfo> getPeerStatuses() {
        ArrayList<PeerInfo> peers = new ArrayList<>();
        YggmailMobile node = yggmail;
        if (node == null) {
            return peers;
        }
        try {
            JSONArray array = new JSONArray(node.getPeerConnectionsJson());
            for (int i = 0; i < array.length(); i++) {
                JSONObject peer = array.getJSONObject(i);
                // Missing fields become "" for strings, 0 for the port and false for connected;
                // latency is -1 when it is absent.
                peers.add(new PeerInfo(peer.optString("uri"), peer.optString("address"), peer.optInt("port"),
                        peer.optBoolean("connected"), peer.optLong("latencyMs", -1L)));
            }
        } catch (Exception e) {
            // A parse failure is logged, and the peers read before the failure are still returned.
            Log.e("YggmailService", "Error reading peer state", e);
        }
        return peers;
    }

    // ---- auto-pick ----

    /**
     * Lets the node choose peers among the configured ones (and the public list when asked);
     * returns the chosen URIs, read from the pick_peers result (shape: see the top comment of
     * stubs/yggmail_mobile.c).
     */
    public final List<String> autoPickPeers(boolean usePublicPeers, PeerPickCallback callback) throws Exception {
        YggmailMobile node = yggmail;
        if (node == null) {
            // Unlike getPeerStatuses, a missing node is an error here rather than an empty result.
            throw new IllegalStateException("Node not running");
        }
        ArrayList<String> configured = new ArrayList<>();
        for (PeerInfo peer : getSettings().getAllPeersInfo()) {
            configured.add(peer.getUri());
        }
        ArrayList<String> publicNodes = new ArrayList<>();
        peerPickInProgress = true;
        if (usePublicPeers) {
            // Candidates from the public list, those it reports up; without the list the pick
            // works on the configured peers alone.
            try {
                for (List<Peer> country : PublicPeerList.fetch().values()) {
                    for (Peer peer : country) {
                        // Only public peers marked active are offered as candidates; a failed
                        // fetch leaves the list empty and is only logged.
                        if (peer.active) {
                            publicNodes.add(peer.uri);
                        }
                    }
                }
            } catch (Exception e) {
                Log.w("YggmailService", "Public peer list unavailable: " + e.getMessage());
            }
        }
        try {
            JSONArray picked = new JSONArray(node.pickPeers("", configured, publicNodes, callback));
            ArrayList<String> uris = new ArrayList<>();
            for (int i = 0; i < picked.length(); i++) {
                // getString throws if an element is not a string, and the finally block still
                // clears the flag.
                uris.add(picked.getString(i));
            }
            return uris;
        } finally {
            peerPickInProgress = false;
        }
    }

    /** Stores the picked peers and, if asked, hands them to the running node (ServiceTask 0). */
    public final void applyPickedPeers(List<String> peers, boolean reload) {
        // An empty pick leaves the stored peers unchanged.
        if (peers.isEmpty()) {
            return;
        }
        // Duplicates are dropped and first-seen order kept, e.g. [a, b, a] is stored as "a,b".
        getSettings().setPeersString(String.join(",", new LinkedHashSet<>(peers)));
        if (reload) {
            // The reload runs on the caller's thread, unlike reloadPeers, which starts a worker.
            new ServiceTask(this, (byte) 0).run();
        }
    }

    // ---- power ----

    /** Battery watch while the node runs (BatteryMonitor + BATTERY_CHANGED receiver). */
    public final synchronized void startMonitoring() {
        // The monitor is started only once; a second call while it is monitoring does nothing.
        if (batteryMonitor == null) {
            batteryMonitor = new BatteryMonitor(this);
            batteryMonitor.active = true;
            batteryReceiver = new MultiReceiver(batteryMonitor, (byte) 2);
            // The sticky battery intent is delivered at once, on the main thread.
            registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The node is updated at once with whatever onBattery holds, before the first battery
            // broadcast is handled.
            updateBatteryMode();
        }
    }

    final synchronized void stopMonitoring() {
        BatteryMonitor monitor = batteryMonitor;
        if (monitor != null) {
            // The monitor is deactivated and its queued callbacks dropped, so nothing from it
            // fires after the stop.
            monitor.active = false;
            monitor.handler.removeCallbacksAndMessages(null);
            unregisterReceiver(batteryReceiver);
            batteryMonitor = null;
            batteryReceiver = null;
        }
    }

    /** Hands the power state to the node (ServiceTask 11); plugging in ends sleeping. */
    public final void updateBatteryMode() {
        BatteryMonitor monitor = batteryMonitor;
        // With no monitor, charging is false.
        charging = monitor != null && !monitor.onBattery;
        if (charging) {
            sleeping = false;
        }
        new ServiceTask(this, (byte) 11).run();
    }

    // ---- chat ----

    /** Notification for newly received chat messages; opens the chat tab. */
    public final void notifyChats(List<ChatMessage> messages, ChatRepository repository) {
        if (messages.isEmpty()) {
            return;
        }
        // Senders are de-duplicated in arrival order, e.g. three messages from a, b, a give the
        // title count 3 and the text "a, b".
        LinkedHashSet<String> senders = new LinkedHashSet<>();
        for (ChatMessage message : messages) {
            senders.add(message.from);
        }
        Intent open = new Intent(this, MainActivity.class).putExtra("extra_tab", "chat")
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 1, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(this, CHAT_CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_new_chat_messages, messages.size()))
                .setContentText(String.join(", ", senders))
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
        // A fixed id means each new chat notification replaces the previous one instead of
        // stacking.
        notificationManager.notify(CHAT_NOTIFICATION_ID, notification);
        LogSettings.debugLog("YggmailService", "Chat notification for " + messages.size() + " messages");
    }
}
