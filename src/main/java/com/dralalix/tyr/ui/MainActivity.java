package com.dralalix.tyr.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.onboarding.OnboardingActivity;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import unnamed.aa0;
import unnamed.MainBinding;
import unnamed.LazyFactory;
import unnamed.Account;
import unnamed.cv0;
import unnamed.ButtonClickListener;
import unnamed.eb;
import unnamed.ec;
import unnamed.AddPeerClickListener;
import unnamed.fc;
import unnamed.fd;
import unnamed.g3;
import unnamed.ServiceConn;
import unnamed.gr;
import unnamed.ic;
import unnamed.im0;
import unnamed.ReceiverCompat;
import unnamed.j5;
import unnamed.ll0;
import unnamed.AutoconfigServer;
import unnamed.mb0;
import unnamed.mk0;
import unnamed.ml0;
import unnamed.mx;
import unnamed.nx;
import unnamed.o80;
import unnamed.ChatRepository;
import unnamed.PeerTask;
import unnamed.NoArgFactory;
import unnamed.ContentCommitHandler;
import unnamed.q50;
import unnamed.MultiReceiver;
import unnamed.BackgroundTask;
import unnamed.PeerController;
import unnamed.sa;
import unnamed.t80;
import unnamed.uc;
import unnamed.vq0;
import unnamed.w70;
import unnamed.w80;
import unnamed.wr;
import unnamed.x80;
import unnamed.RenameContactListener;
import unnamed.xo0;
import unnamed.xq0;
import unnamed.MainActivityRef;
import unnamed.PeerInfo;
import unnamed.StatusUpdate;
import unnamed.yl;
import unnamed.StatusListener;
import unnamed.zp;

/**
 * Main activity of the Tyr app
 */
public final class MainActivity extends eb implements StatusListener {

    public MainBinding binding;

    public YggmailService service;
    public boolean bound = false;
    public boolean serviceConnected = false;
    public boolean pendingDeepLink = false;

    public final im0 settingsLazy = new im0(new NoArgFactory((byte) 3));

    public final im0 autoconfigServerLazy = new im0(new LazyFactory(this, (byte) 1));

    public final im0 networkMonitorLazy = new im0(new LazyFactory(this, (byte) 0));

    public static final int DEFAULT_TAB_INDEX;

    /**
     * Receiver for new chat message broadcasts
     */
    public final MultiReceiver chatMessageReceiver = new MultiReceiver(this, (byte) 3);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Redirects before anything is inflated, so binding stays null on this path. Finishing
        // inside onCreate skips onResume and onPause, which read binding.
        if (!getSettings().isOnboardingCompleted()) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }

        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // missingId is set before each lookup, so the failure message names the first view that
        // was not found.
        int missingId;
        bind:
        {
            missingId = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = (BottomNavigationView) mb0.i(rootView, R.id.bottom_navigation);
            if (bottomNavigation == null) break bind;
            missingId = R.id.button_copy_address;
            MaterialButton buttonCopyAddress = (MaterialButton) mb0.i(rootView, R.id.button_copy_address);
            if (buttonCopyAddress == null) break bind;
            missingId = R.id.button_setup_deltachat;
            MaterialButton buttonSetupDeltachat = (MaterialButton) mb0.i(rootView, R.id.button_setup_deltachat);
            if (buttonSetupDeltachat == null) break bind;
            missingId = R.id.button_show_qr;
            MaterialButton buttonShowQr = (MaterialButton) mb0.i(rootView, R.id.button_show_qr);
            if (buttonShowQr == null) break bind;
            missingId = R.id.button_toggle_service;
            MaterialButton buttonToggleService = (MaterialButton) mb0.i(rootView, R.id.button_toggle_service);
            if (buttonToggleService == null) break bind;
            missingId = R.id.card_deltachat_setup;
            MaterialCardView cardDeltachatSetup = (MaterialCardView) mb0.i(rootView, R.id.card_deltachat_setup);
            if (cardDeltachatSetup == null) break bind;
            missingId = R.id.card_email_client_setup;
            MaterialCardView cardEmailClientSetup = (MaterialCardView) mb0.i(rootView, R.id.card_email_client_setup);
            if (cardEmailClientSetup == null) break bind;
            missingId = R.id.content_chat;
            FragmentContainerView contentChat = (FragmentContainerView) mb0.i(rootView, R.id.content_chat);
            if (contentChat == null) break bind;
            missingId = R.id.content_home;
            NestedScrollView contentHome = (NestedScrollView) mb0.i(rootView, R.id.content_home);
            if (contentHome == null) break bind;
            missingId = R.id.content_settings;
            FragmentContainerView contentSettings = (FragmentContainerView) mb0.i(rootView, R.id.content_settings);
            if (contentSettings == null) break bind;
            missingId = R.id.peers_container;
            LinearLayout peersContainer = (LinearLayout) mb0.i(rootView, R.id.peers_container);
            if (peersContainer == null) break bind;
            missingId = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) mb0.i(rootView, R.id.progress_bar);
            if (progressBar == null) break bind;
            missingId = R.id.text_connection_type;
            TextView textConnectionType = (TextView) mb0.i(rootView, R.id.text_connection_type);
            if (textConnectionType == null) break bind;
            missingId = R.id.text_imap_server;
            TextView textImapServer = (TextView) mb0.i(rootView, R.id.text_imap_server);
            if (textImapServer == null) break bind;
            missingId = R.id.text_mail_address;
            TextView textMailAddress = (TextView) mb0.i(rootView, R.id.text_mail_address);
            if (textMailAddress == null) break bind;
            missingId = R.id.text_smtp_server;
            TextView textSmtpServer = (TextView) mb0.i(rootView, R.id.text_smtp_server);
            if (textSmtpServer == null) break bind;
            missingId = R.id.text_status;
            TextView textStatus = (TextView) mb0.i(rootView, R.id.text_status);
            if (textStatus == null) break bind;
            missingId = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) mb0.i(rootView, R.id.toolbar);
            if (toolbar == null) break bind;

            LinearLayout root = (LinearLayout) rootView;
            binding = new MainBinding(root, bottomNavigation, buttonCopyAddress, buttonSetupDeltachat,
                    buttonShowQr, buttonToggleService, cardDeltachatSetup, cardEmailClientSetup, contentChat,
                    contentHome, contentSettings, peersContainer, progressBar, textConnectionType, textImapServer,
                    textMailAddress, textSmtpServer, textStatus, toolbar);
            setContentView(root);
            u(binding.toolbar);

            // Set up button click listeners
            binding.buttonToggleService.setOnClickListener(new ButtonClickListener(this, (byte) 2));
            binding.buttonSetupDeltachat.setOnClickListener(new ButtonClickListener(this, (byte) 3));
            binding.buttonCopyAddress.setOnClickListener(new ButtonClickListener(this, (byte) 4));
            binding.buttonShowQr.setOnClickListener(new ButtonClickListener(this, (byte) 5));
            binding.cardDeltachatSetup.setOnClickListener(new ButtonClickListener(this, (byte) 6));
            binding.cardEmailClientSetup.setOnClickListener(new ButtonClickListener(this, (byte) 7));

            // Set up bottom navigation
            binding.bottomNavigation.setOnItemSelectedListener(new ContentCommitHandler(this, (byte) 2));

            // Draws the state from the static running flag before the service connection reports
            // back.
            updateServerInfo();
            bindService(new Intent(this, YggmailService.class), serviceConnection, BIND_AUTO_CREATE);

            // Open a specific tab requested by intent extras
            String tabExtra = getIntent().getStringExtra("extra_tab");
            // Only "chat" switches tabs. Any other value, or none, leaves the default tab.
            if ("chat".equals(tabExtra)) {
                binding.bottomNavigation.setSelectedItemId(R.id.nav_chat);
            }

            // Handle tyr:// deep link
            handleDeepLink(getIntent());
            return;
        }
        o80.j("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Update service status display
     */
    public final void updateServerInfo() {
        String mailAddress = getSettings().getMailAddress();
        boolean isRunning = YggmailService.isRunning;

        // Update mail address display
        if (mailAddress != null && !mailAddress.isEmpty() && isRunning) {
            binding.textMailAddress.setText(mailAddress);
            binding.textMailAddress.setVisibility(View.VISIBLE);
            binding.buttonSetupDeltachat.setVisibility(View.VISIBLE);
            binding.buttonCopyAddress.setVisibility(View.VISIBLE);
            binding.buttonShowQr.setVisibility(View.VISIBLE);
        } else {
            binding.textMailAddress.setVisibility(View.GONE);
            binding.buttonSetupDeltachat.setVisibility(View.GONE);
            binding.buttonCopyAddress.setVisibility(View.GONE);
            binding.buttonShowQr.setVisibility(View.GONE);
        }

        // Update SMTP and IMAP server info
        final String SMTP_HOST = "127.0.0.1";
        final String SMTP_PORT = "1025";
        final String IMAP_HOST = "127.0.0.1";
        final String IMAP_PORT = "1143";

        binding.textSmtpServer.setText(getString(R.string.smtp_server, SMTP_HOST, SMTP_PORT));
        binding.textImapServer.setText(getString(R.string.imap_server, IMAP_HOST, IMAP_PORT));

        // Update toggle service button
        if (isRunning) {
            binding.buttonToggleService.setText(getString(R.string.stop_service));
            binding.buttonToggleService.setIconResource(R.drawable.ic_stop);
        } else {
            binding.buttonToggleService.setText(getString(R.string.start_service));
            binding.buttonToggleService.setIconResource(R.drawable.ic_play_arrow);
        }
    }

    /**
     * Open Delta Chat app to add account
     */
    public final void openDeltaChatLogin(final String host,
        final String href) {
        try {
            // First try with specific Delta Chat package
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // First tries the app named by host as the package. If no such app handles the link,
            // any handler is tried, and the clipboard is the last resort.
            intent.setData(Uri.parse(href));
            intent.setPackage(host);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            mk0.f(binding.rootView, R.string.dcaccount_opened, -1).i();
        } catch (final Exception e) {
            if (zp.h) Log.w("MainActivity", "Failed to open with package " + host + ", trying without", e);

            // If that fails, try without package specification
            try {
                final Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                fallbackIntent.setData(Uri.parse(href));
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(fallbackIntent);
                mk0.f(binding.rootView, R.string.dcaccount_opened, -1).i();
            } catch (final Exception ex) {
                Log.e("MainActivity", "Failed to open DCLOGIN URL", ex);
                // If both attempts fail, copy to clipboard
                final android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                final android.content.ClipData clip =
                    android.content.ClipData.newPlainText("DCLOGIN", href);
                // Mark DCLOGIN URL as sensitive on Android 13+ to hide clipboard content in system UI
                if (android.os.Build.VERSION.SDK_INT >= 33) {
                    android.os.PersistableBundle extras = new android.os.PersistableBundle();
                    extras.putBoolean(android.content.ClipDescription.EXTRA_IS_SENSITIVE, true);
                    clip.getDescription().setExtras(extras);
                }
                clipboard.setPrimaryClip(clip);
                mk0.f(binding.rootView, R.string.dcaccount_copied, 0).i();
            }
        }
    }

    public final void handleDeepLink(final Intent intent) {
        // Links are ignored until onboarding is done. onCreate has already finished the activity
        // in that case.
        if (!getSettings().isOnboardingCompleted()) {
            return;
        }
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;

        final Uri data = intent.getData();
        if (data == null || !"tyr".equals(data.getScheme()) || !"open".equals(data.getHost())) {
            return;
        }

        // Clears the link from the stored intent, so a recreated activity reading getIntent() does
        // not prompt for the same link again.
        intent.setData(null);
        setIntent(intent);

        final String raw = data.getQueryParameter("peer");
        final String peer = raw != null ? ml0.S(raw).toString() : null;
        final String rawKey = data.getQueryParameter("pubkey");
        final String pubKey = rawKey != null ? ml0.S(rawKey).toString() : null;
        final String rawName = data.getQueryParameter("name");
        final String peerName = rawName != null ? ml0.S(rawName).toString() : null;

        final boolean hasValidPeer = peer != null && !ml0.H(peer)
            && PeerInfo.Companion.isValidPeerUrl(peer);
        // The key must be exactly 64 lowercase hex characters. Uppercase letters are rejected.
        final boolean hasValidKey = pubKey != null && !ml0.H(pubKey)
            && pubKey.length() == 64
            && pubKey.chars().allMatch(c -> (c >= '0' && c < ':') || (c >= 'a' && c < 'g'));

        // With neither part valid, a warning is shown only when a peer was given. An invalid peer
        // next to a valid key is dropped silently and only the contact is offered.
        if (!hasValidPeer && !hasValidKey) {
            if (peer != null && !ml0.H(peer)) {
                mk0.f(binding.rootView, R.string.deeplink_invalid_peer, -1).i();
            }
            return;
        }

        // Check if peer is already in the list
        boolean peerAlreadyExists = false;
        if (hasValidPeer) {
            final List<PeerInfo> existingPeers = getSettings().getAllPeersInfo();
            for (final PeerInfo existing : existingPeers) {
                if (peer.equals(existing.getUri())) {
                    peerAlreadyExists = true;
                    break;
                }
            }
        }

        // Derive expected mail address to check contacts
        final String derivedMailAddress = hasValidKey ? pubKey + "@yggmail" : null;

        // Check if user is trying to add their own address
        final boolean isOwnAddress = derivedMailAddress != null
            && derivedMailAddress.equalsIgnoreCase(getSettings().getMailAddress());

        // Check if contact already exists
        final boolean contactAlreadyExists = hasValidKey
            && !isOwnAddress
            && derivedMailAddress != null
            && new ChatRepository(this).contactExist(derivedMailAddress);

        // Nothing new to add — show warning
        final boolean contactToAdd = hasValidKey && !isOwnAddress;
        // Returns without a dialog when the peer is absent or already present and there is also no
        // new contact. A link naming only the user's own key ends here.
        if (!hasValidPeer || peerAlreadyExists) {
            if (!contactToAdd || contactAlreadyExists) {
                mk0.f(binding.rootView, R.string.deeplink_already_configured, -1).i();
                return;
            }
        }

        final int titleRes = contactToAdd
            ? R.string.deeplink_add_peer_and_contact_title
            : R.string.deeplink_add_peer_title;

        final StringBuilder messageBuilder = new StringBuilder();
        if (hasValidPeer && !peerAlreadyExists) {
            messageBuilder.append(getString(R.string.deeplink_peer_label))
                .append("\n").append(peer);
        }

        if (contactToAdd && !contactAlreadyExists) {
            // Peer and contact sections are separated by a blank line when both are present.
            if (messageBuilder.length() > 0) {
                messageBuilder.append("\n\n");
            }
            messageBuilder.append(getString(R.string.deeplink_contact_label)).append("\n");
            if (peerName != null && !ml0.H(peerName)) {
                messageBuilder.append(peerName).append("\n");
            }
            messageBuilder.append(derivedMailAddress);
        }

        // Values passed to the dialog callback
        final String finalPeer = peer;
        final String finalPubKey = pubKey;
        final String finalMailAddress = derivedMailAddress;
        final String finalPeerName = peerName;
        final boolean finalHasPeer = hasValidPeer;
        final boolean finalPeerAlreadyExists = peerAlreadyExists;

        final q50 dialogBuilder = new q50(this);
        dialogBuilder.m(titleRes);
        ((j5) dialogBuilder.b).f = messageBuilder.toString();
        // The flags go with the values so the listener can add only the parts that are new.
        dialogBuilder.l(R.string.add, new AddPeerClickListener(finalHasPeer, finalPeerAlreadyExists, this, finalPeer, contactToAdd, contactAlreadyExists, finalPeerName, finalPubKey, finalMailAddress));
        dialogBuilder.k(R.string.cancel, null);
        dialogBuilder.h();
    }

    /**
     * Returns the app settings
     */
    public final Account getSettings() {
        return (Account) settingsLazy.a();
    }


    public final ServiceConn serviceConnection = new ServiceConn(this, (byte) 0);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removes this listener before unbinding so the service holds no reference to a destroyed
        // activity.
        if (bound) {
            if (service != null) {
                service.listeners.remove(this);
            }
            unbindService(serviceConnection);
            bound = false;
        }
        // Stop autoconfig server
        AutoconfigServer autoconfigServer = (AutoconfigServer) autoconfigServerLazy.a();
        try {
            autoconfigServer.executor.shutdown();
            if (zp.h) Log.i("AutoconfigServer", "Autoconfig server stopped");
        } catch (final Exception e) {
            Log.e("AutoconfigServer", "Error stopping server", e);
        }
    }

    @Override
    public final void onEventReceived(final StatusUpdate message, final String preview) {
        // Posted to the main thread because views may only be changed there.
        runOnUiThread(new BackgroundTask(message, this, preview, (byte) 4));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Check and prompt for notification permission on Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !new aa0(this).a()) {
            mk0 allowNotificationSnack = mk0.g(findViewById(android.R.id.content), getString(R.string.allow_notifications_snack), -2);
            allowNotificationSnack.h(getString(R.string.allow), new ButtonClickListener(this, (byte) 0));
            ((SnackbarContentLayout) allowNotificationSnack.i.getChildAt(0)).getMessageView().setMaxLines(3);
            allowNotificationSnack.i();
        }

        // Check and prompt for battery optimization exclusion (Doze mode)
        android.os.PowerManager pm = (android.os.PowerManager) getSystemService(Context.POWER_SERVICE);
        String packageName = getPackageName();
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            mk0 batterySnack = mk0.g(findViewById(android.R.id.content), getString(R.string.add_to_power_exceptions), -2);
            batterySnack.h(getString(R.string.allow), new ButtonClickListener(this, (byte) 1));
            ((SnackbarContentLayout) batterySnack.i.getChildAt(0)).getMessageView().setMaxLines(3);
            batterySnack.i();
        }

        // Notify service that app is in foreground for battery optimization
        if (service != null) {
            try {
                // Only reconnect if app was inactive or sleeping before
                boolean wasInactive = !service.appActive || service.sleeping;

                service.appActive = true;
                if (zp.h) Log.d("YggmailService", "[Battery] App activity state changed to: true");
                service.updateBatteryMode();

                // Force reconnection only when truly becoming active (not on every onResume)
                if (service.appActive && !service.sleeping && wasInactive) {
                    if (zp.h) Log.d("YggmailService", "[Reconnect] Became active, forcing immediate peer reconnection");
                    service.reconnectPeers();
                }
            } catch (final Exception e) {
                Log.e("YggmailService", "Error setting app activity state", e);
            }
        }

        // Start network stats monitoring
        if (zp.h) Log.d("MainActivity", "Starting network monitoring");
        PeerController peerController = (PeerController) networkMonitorLazy.a();
        MainActivityRef listener = new MainActivityRef(this, false);
        // Reuses the running thread and swaps only the listener.
        if (peerController.isMonitoring) {
            if (zp.h) Log.d("NetworkStatsMonitor", "Already monitoring, updating listener");
            peerController.listener = listener;
            Handler workerHandler = peerController.workerHandler;
            if (workerHandler != null) {
                workerHandler.post(new PeerTask(peerController, (byte) 0));
            }
            peerController.mainHandler.postDelayed(new PeerTask(peerController, (byte) 1), 3000L);
        } else {
            // A new HandlerThread is started on every resume because onPause quits the old one,
            // and a quit thread cannot be restarted. getLooper waits until the thread has started.
            HandlerThread thread = new HandlerThread("NetworkStatsMonitor");
            thread.start();
            peerController.handlerThread = thread;
            Looper looper = peerController.handlerThread.getLooper();
            peerController.workerHandler = new Handler(looper);
            peerController.listener = listener;
            peerController.isMonitoring = true;
            peerController.mainHandler.post(peerController.pollRunnable);
            peerController.mainHandler.postDelayed(new PeerTask(peerController, (byte) 2), 3000L);
            if (zp.h) Log.d("NetworkStatsMonitor", "Network monitoring started");
        }

        // Remove chat badge
        removeChatBadge();

        // Register receiver for new chat messages
        final IntentFilter filter = new IntentFilter("com.dralalix.tyr.NEW_CHAT_MESSAGES");
        // Registered here and unregistered in onPause, so chat broadcasts reach this activity only
        // while it is in the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.registerReceiver(this, chatMessageReceiver, filter);
        } else {
            registerReceiver(chatMessageReceiver, filter);
        }

        // Show alert if Keystore recovery was performed
        final SharedPreferences keystorePrefs =
                getSharedPreferences("tyr_keystore_recovery", Context.MODE_PRIVATE);
        if (keystorePrefs.getBoolean("recovery_performed", false)) {
            // The flag is removed before the dialog is shown, so the notice appears once even if
            // the activity is recreated.
            keystorePrefs.edit().remove("recovery_performed").apply();
            final q50 dialogBuilder = new q50(this);
            dialogBuilder.m(R.string.keystore_recovery_title);
            dialogBuilder.j(R.string.keystore_recovery_message);
            dialogBuilder.l(R.string.ok, null);
            dialogBuilder.h();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Stop network stats monitoring
        PeerController peerController = (PeerController) networkMonitorLazy.a();
        // Undoes onResume: pending polls and worker messages are dropped before the thread quits.
        // Both references are cleared so the next resume builds a fresh thread.
        if (peerController.isMonitoring) {
            peerController.isMonitoring = false;
            peerController.mainHandler.removeCallbacks(peerController.pollRunnable);
            peerController.listener = null;
            Handler workerHandler = peerController.workerHandler;
            if (workerHandler != null) {
                workerHandler.removeCallbacksAndMessages(null);
            }
            HandlerThread thread = peerController.handlerThread;
            if (thread != null) {
                thread.quitSafely();
            }
            peerController.handlerThread = null;
            peerController.workerHandler = null;
            if (zp.h) Log.d("NetworkStatsMonitor", "Network monitoring stopped");
        }

        // Unregister chat message receiver
        try {
            // Throws if the receiver is not registered, so a pause without a matching registration
            // is ignored.
            unregisterReceiver(chatMessageReceiver);
        } catch (final Exception e) {
            // Receiver was not registered
        }
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see this one. handleDeepLink then
        // clears its link data.
        setIntent(intent);
        if ("chat".equals(intent.getStringExtra("extra_tab"))) {
            binding.bottomNavigation.setSelectedItemId(R.id.nav_chat);
        }
        handleDeepLink(intent);
    }

    /**
     * Removes badge from Chat tab in bottom navigation
     */
    public final void removeChatBadge() {
        final x80 menuView = binding.bottomNavigation.b;
        final w80[] items = menuView.g;
        t80 chatItem = null;
        if (items != null) {
            for (final w80 item : items) {
                // Only the chat item is changed. When no item matches, the badge removal is
                // skipped.
                if (item instanceof t80 && item.getId() == R.id.nav_chat) {
                    chatItem = (t80) item;
                    break;
                }
            }
        }
        if (chatItem != null) {
            final View iconView = chatItem.t;
            if (chatItem.a0 != null) {
                if (iconView != null) {
                    chatItem.setClipChildren(true);
                    chatItem.setClipToPadding(true);
                    final sa badge = chatItem.a0;
                    if (badge != null) {
                        if (badge.e() != null) {
                            badge.e().setForeground(null);
                        } else {
                            iconView.getOverlay().remove(badge);
                        }
                    }
                }
                chatItem.a0 = null;
            }
        }
        menuView.v.put(R.id.nav_chat, null);
    }

    /**
     * Converts DP to pixels
     */
    public final int dpToPx(final int dp) {
        final float density = getResources().getDisplayMetrics().density;
        // Truncates toward zero. For example, 3 dp at density 2.75 gives 8.25, which becomes 8.
        return (int) (dp * density);
    }

    /**
     * Shows a dialog to let the user choose an email client
     * @param emailClients client keys mapped to the labels shown in the dialog
     */
    public final void showEmailClientPicker(final LinkedHashMap<String, String> emailClients, final String emailToken) {
        // Both arrays come from the same LinkedHashMap in insertion order, so labels[i] always
        // pairs with keys[i].
        final String[] labels = emailClients.values().toArray(new String[0]);
        final String[] keys = emailClients.keySet().toArray(new String[0]);

        final q50 dialogBuilder = new q50(this);
        dialogBuilder.m(R.string.select_email_client_title);
        dialogBuilder.i((CharSequence[]) labels, new RenameContactListener(keys, this, emailToken, (byte) 1));
        dialogBuilder.k(R.string.cancel, null);
        dialogBuilder.h();
    }

    static {
        DEFAULT_TAB_INDEX = 0;
    }

    /**
     * Encodes the given text as a 512x512 QR code bitmap
     */
    public static Bitmap generateQrCode(final String data) {
        try {
            // Empty text is rejected before mode selection, so every mode below sees at least one
            // character.
            if (data.isEmpty()) {
                g3.q("Found empty contents");
                return null;
            }

            // Choose the encoding mode
            final Charset byteEncoding = gr.b;
            final Charset shiftJis = ll0.b;
            final w70 byteMode = w70.BYTE;
            w70 mode;
            chooseMode:
            {
                // Kanji mode is chosen only when the byte-mode charset equals ll0.b, the text
                // encodes to an even number of bytes, and every pair's first byte is in 0x81–0x9F
                // or 0xE0–0xEB.
                if (shiftJis != null && shiftJis.equals(byteEncoding)) {
                    final byte[] bytes = data.getBytes(ll0.b);
                    final int length = bytes.length;
                    boolean onlyDoubleByteKanji = false;
                    if (length % 2 == 0) {
                        onlyDoubleByteKanji = true;
                        for (int i = 0; i < length; i += 2) {
                            final int first = bytes[i] & 0xff;
                            if ((first < 129 || first > 159) && (first < 224 || first > 235)) {
                                onlyDoubleByteKanji = false;
                                break;
                            }
                        }
                    }
                    if (onlyDoubleByteKanji) {
                        mode = w70.KANJI;
                        break chooseMode;
                    }
                }
                boolean hasNumeric = false;
                boolean hasAlphanumeric = false;
                boolean onlyAlphanumeric = true;
                for (int i = 0; i < data.length(); i++) {
                    final char c = data.charAt(i);
                    if (c >= '0' && c <= '9') {
                        hasNumeric = true;
                    } else if ((c < '`' ? gr.a[c] : -1) != -1) {
                        hasAlphanumeric = true;
                    } else {
                        onlyAlphanumeric = false;
                        break;
                    }
                }
                // Any non-digit alphanumeric character forces alphanumeric mode. All digits gives
                // numeric mode, and anything else falls back to byte mode.
                if (onlyAlphanumeric && hasAlphanumeric) {
                    mode = w70.ALPHANUMERIC;
                } else if (onlyAlphanumeric && hasNumeric) {
                    mode = w70.NUMERIC;
                } else {
                    mode = byteMode;
                }
            }

            final ec header = new ec();
            // The 4-bit mode indicator starts the stream.
            header.b(mode.b, 4);
            final ec dataBits = new ec();
            // The case numbers are w70 ordinals, so reordering that enum changes which branch
            // runs.
            switch (mode.ordinal()) {
                case 1: {
                    // Numeric: groups of three digits
                    final int length = data.length();
                    int i = 0;
                    while (i < length) {
                        final int first = data.charAt(i) - 48;
                        if (i + 2 < length) {
                            final int second = data.charAt(i + 1) - 48;
                            final int third = data.charAt(i + 2) - 48;
                            // Numeric mode packs three digits into 10 bits, two into 7 and one
                            // into 4. For example, "12345" becomes 123 in 10 bits, then 45 in 7
                            // bits.
                            dataBits.b(first * 100 + second * 10 + third, 10);
                            i += 3;
                        } else if (i + 1 < length) {
                            dataBits.b(first * 10 + (data.charAt(i + 1) - 48), 7);
                            i += 2;
                        } else {
                            dataBits.b(first, 4);
                            i++;
                        }
                    }
                    break;
                }
                case 2: {
                    // Alphanumeric: pairs of characters
                    final int length = data.length();
                    int i = 0;
                    while (i < length) {
                        final char first = data.charAt(i);
                        final int firstCode = first < '`' ? gr.a[first] : -1;
                        if (firstCode == -1) {
                            throw new cv0();
                        }
                        if (i + 1 < length) {
                            final char second = data.charAt(i + 1);
                            final int secondCode = second < '`' ? gr.a[second] : -1;
                            if (secondCode == -1) {
                                throw new cv0();
                            }
                            // Alphanumeric mode packs a pair as first * 45 + second in 11 bits. A
                            // single trailing character uses 6 bits. For example, codes 10 and 12
                            // give 462.
                            dataBits.b(firstCode * 45 + secondCode, 11);
                            i += 2;
                        } else {
                            dataBits.b(firstCode, 6);
                            i++;
                        }
                    }
                    break;
                }
                case 4: {
                    for (final byte value : data.getBytes(byteEncoding)) {
                        dataBits.b(value, 8);
                    }
                    break;
                }
                case 6: {
                    final Charset sjis = ll0.b;
                    if (sjis == null) {
                        throw new cv0("SJIS Charset not supported on this platform");
                    }
                    final byte[] bytes = data.getBytes(sjis);
                    if (bytes.length % 2 != 0) {
                        throw new cv0("Kanji byte size not even");
                    }
                    final int last = bytes.length - 1;
                    for (int i = 0; i < last; i += 2) {
                        // Kanji mode takes two Shift_JIS bytes as one code. Codes 0x8140–0x9FFC
                        // subtract 0x8140 and codes 0xE040–0xEBBF subtract 0xC140. The result is
                        // packed as high byte * 192 + low byte in 13 bits.
                        final int code = (bytes[i] & 0xff) << 8 | bytes[i + 1] & 0xff;
                        int subtracted;
                        if (code >= 33088 && code <= 40956) {
                            subtracted = code - 33088;
                        } else if (code >= 57408 && code <= 60351) {
                            subtracted = code - 49472;
                        } else {
                            subtracted = -1;
                        }
                        if (subtracted == -1) {
                            throw new cv0("Invalid byte sequence");
                        }
                        dataBits.b((subtracted >> 8) * 192 + (subtracted & 0xff), 13);
                    }
                    break;
                }
                default:
                    throw new cv0("Invalid mode: " + mode);
            }

            // Find the smallest version that fits the data
            final xq0 provisionalVersion = xq0.c(1);
            final int provisionalBits = mode.a(provisionalVersion) + header.b + dataBits.b;
            for (int provisional = 1; provisional <= 40; provisional++) {
                final xq0 candidate = xq0.c(provisional);
                if (!gr.a(provisionalBits, candidate, 1)) {
                    continue;
                }
                final int bitsNeeded = mode.a(candidate) + header.b + dataBits.b;
                for (int versionNumber = 1; versionNumber <= 40; versionNumber++) {
                    final xq0 version = xq0.c(versionNumber);
                    if (!gr.a(bitsNeeded, version, 1)) {
                        continue;
                    }

                    final ec headerAndData = new ec();
                    final int headerSize = header.b;
                    headerAndData.c(headerSize);
                    for (int i = 0; i < headerSize; i++) {
                        headerAndData.a(header.d(i));
                    }
                    // Byte mode counts encoded bytes and the other modes count characters, so
                    // multi-byte UTF text counts more than its length.
                    final int numLetters = mode == byteMode ? dataBits.g() : data.length();
                    final int countBits = mode.a(version);
                    // The count must fit the count field. For example, 8 count bits allow at most
                    // 255.
                    final int limit = 1 << countBits;
                    if (numLetters >= limit) {
                        throw new cv0(numLetters + " is bigger than " + (limit - 1));
                    }
                    headerAndData.b(numLetters, countBits);
                    final int dataSize = dataBits.b;
                    headerAndData.c(headerAndData.b + dataSize);
                    for (int i = 0; i < dataSize; i++) {
                        headerAndData.a(dataBits.d(i));
                    }

                    final uc ecBlocks = version.c[wr.D(1)];
                    final int totalBytes = version.d;
                    final int ecCodewordsPerBlock = ecBlocks.a;
                    final vq0[] blocks = (vq0[]) ecBlocks.b;
                    int numBlocks = 0;
                    for (final vq0 block : blocks) {
                        numBlocks += block.a;
                    }
                    final int numDataBytes = totalBytes - numBlocks * ecCodewordsPerBlock;
                    final int capacity = numDataBytes << 3;
                    if (headerAndData.b > capacity) {
                        throw new cv0("data bits cannot fit in the QR Code" + headerAndData.b + " > " + capacity);
                    }

                    // Terminator and padding
                    for (int i = 0; i < 4 && headerAndData.b < capacity; i++) {
                        headerAndData.a(false);
                    }
                    int partialBits = headerAndData.b & 7;
                    if (partialBits > 0) {
                        for (; partialBits < 8; partialBits++) {
                            headerAndData.a(false);
                        }
                    }
                    final int padBytes = numDataBytes - headerAndData.g();
                    for (int i = 0; i < padBytes; i++) {
                        headerAndData.b((i & 1) == 0 ? 236 : 17, 8);
                    }
                    if (headerAndData.b != capacity) {
                        throw new cv0("Bits size does not equal capacity");
                    }

                    int numRsBlocks = 0;
                    for (final vq0 block : blocks) {
                        numRsBlocks += block.a;
                    }
                    if (headerAndData.g() != numDataBytes) {
                        throw new cv0("Number of bits and data bytes does not match");
                    }

                    // Split into blocks and add Reed-Solomon error correction
                    final ArrayList<ic> blockPairs = new ArrayList<>(numRsBlocks);
                    int blockId = 0;
                    int dataBytesOffset = 0;
                    int maxDataBytes = 0;
                    int maxEcBytes = 0;
                    while (blockId < numRsBlocks) {
                        final int[] dataBytesInBlock = new int[1];
                        final int[] ecBytesInBlock = new int[1];
                        if (blockId >= numRsBlocks) {
                            throw new cv0("Block ID too large");
                        }
                        // Splits the data bytes over the blocks as the QR standard requires.
                        // Group-two blocks hold one more data byte, and every block has the same
                        // number of EC bytes. For example, 134 total bytes, 46 data bytes and 4
                        // blocks give 2 blocks of 11 + 22 and 2 blocks of 12 + 22, which totals 66
                        // + 68 = 134.
                        final int groupTwoBlocks = totalBytes % numRsBlocks;
                        final int groupOneBlocks = numRsBlocks - groupTwoBlocks;
                        final int groupOneTotal = totalBytes / numRsBlocks;
                        final int groupOneData = numDataBytes / numRsBlocks;
                        final int groupTwoData = groupOneData + 1;
                        final int groupOneEc = groupOneTotal - groupOneData;
                        final int groupTwoEc = groupOneTotal + 1 - groupTwoData;
                        if (groupOneEc != groupTwoEc) {
                            throw new cv0("EC bytes mismatch");
                        }
                        if (numRsBlocks != groupOneBlocks + groupTwoBlocks) {
                            throw new cv0("RS blocks mismatch");
                        }
                        if (totalBytes != (groupTwoData + groupTwoEc) * groupTwoBlocks
                                + (groupOneData + groupOneEc) * groupOneBlocks) {
                            throw new cv0("Total bytes mismatch");
                        }
                        if (blockId < groupOneBlocks) {
                            dataBytesInBlock[0] = groupOneData;
                            ecBytesInBlock[0] = groupOneEc;
                        } else {
                            dataBytesInBlock[0] = groupTwoData;
                            ecBytesInBlock[0] = groupTwoEc;
                        }

                        final int blockDataSize = dataBytesInBlock[0];
                        final byte[] dataBytes = new byte[blockDataSize];
                        // Reads this block's bytes from the bit stream, most significant bit
                        // first, starting where the previous block ended.
                        int bitOffset = dataBytesOffset << 3;
                        for (int i = 0; i < blockDataSize; i++) {
                            int value = 0;
                            for (int bit = 0; bit < 8; bit++) {
                                if (headerAndData.d(bitOffset)) {
                                    value |= 1 << 7 - bit;
                                }
                                bitOffset++;
                            }
                            dataBytes[i] = (byte) value;
                        }

                        final int ecSize = ecBytesInBlock[0];
                        final int totalSize = blockDataSize + ecSize;
                        final int[] toEncode = new int[totalSize];
                        for (int i = 0; i < blockDataSize; i++) {
                            toEncode[i] = dataBytes[i] & 0xff;
                        }
                        final mx field = mx.l;
                        final ArrayList<nx> generators = new ArrayList<>();
                        generators.add(new nx(field, new int[]{1}));
                        if (ecSize == 0) {
                            g3.q("No error correction bytes");
                            return null;
                        }
                        final int dataCount = totalSize - ecSize;
                        if (dataCount <= 0) {
                            g3.q("No data bytes provided");
                            return null;
                        }
                        // Builds the Reed-Solomon generator for degree ecSize one factor at a
                        // time. Each step multiplies the previous polynomial by a two-term factor.
                        if (ecSize >= generators.size()) {
                            nx lastGenerator = generators.get(generators.size() - 1);
                            for (int degree = generators.size(); degree <= ecSize; degree++) {
                                final int[] coefficients = new int[2];
                                coefficients[0] = 1;
                                coefficients[1] = field.a[degree - 1 + (field.g ? 1 : 0)];
                                lastGenerator = lastGenerator.g(new nx(field, coefficients));
                                generators.add(lastGenerator);
                            }
                        }
                        final nx generator = generators.get(ecSize);
                        int[] infoCoefficients = new int[dataCount];
                        System.arraycopy(toEncode, 0, infoCoefficients, 0, dataCount);
                        if (dataCount == 0) {
                            g3.b();
                            return null;
                        }
                        // Strip leading zero coefficients
                        if (dataCount > 1 && infoCoefficients[0] == 0) {
                            int firstNonZero = 1;
                            while (firstNonZero < dataCount && infoCoefficients[firstNonZero] == 0) {
                                firstNonZero++;
                            }
                            if (firstNonZero == dataCount) {
                                infoCoefficients = new int[]{0};
                            } else {
                                final int remaining = dataCount - firstNonZero;
                                final int[] trimmed = new int[remaining];
                                System.arraycopy(infoCoefficients, firstNonZero, trimmed, 0, remaining);
                                infoCoefficients = trimmed;
                            }
                        }
                        if (ecSize < 0) {
                            g3.b();
                            return null;
                        }
                        final int infoLength = infoCoefficients.length;
                        // Appends ecSize zero terms, which multiplies the data polynomial by
                        // x^ecSize. The remainder of dividing this by the generator gives the EC
                        // bytes.
                        final int[] shifted = new int[infoLength + ecSize];
                        for (int i = 0; i < infoLength; i++) {
                            shifted[i] = field.c(infoCoefficients[i], 1);
                        }
                        nx remainder = new nx(field, shifted);
                        if (!field.equals(generator.a)) {
                            g3.q("GenericGFPolys do not have same GenericGF field");
                            return null;
                        }
                        if (generator.e()) {
                            g3.q("Divide by 0");
                            return null;
                        }
                        // Polynomial division by the generator
                        nx quotient = field.c;
                        final int inverseLead = field.b(generator.c(generator.d()));
                        while (remainder.d() >= generator.d() && !remainder.e()) {
                            final int degreeDiff = remainder.d() - generator.d();
                            final int scale = field.c(remainder.c(remainder.d()), inverseLead);
                            final nx term = generator.h(degreeDiff, scale);
                            quotient = quotient.a(field.a(degreeDiff, scale));
                            remainder = remainder.a(term);
                        }
                        final int[] ecCoefficients = remainder.b;
                        // A remainder shorter than ecSize is left-padded with zeros, so the EC
                        // bytes always number exactly ecSize.
                        final int numZero = ecSize - ecCoefficients.length;
                        for (int i = 0; i < numZero; i++) {
                            toEncode[dataCount + i] = 0;
                        }
                        System.arraycopy(ecCoefficients, 0, toEncode, dataCount + numZero, ecCoefficients.length);
                        final byte[] ecBytes = new byte[ecSize];
                        for (int i = 0; i < ecSize; i++) {
                            ecBytes[i] = (byte) toEncode[blockDataSize + i];
                        }
                        blockPairs.add(new ic(dataBytes, ecBytes));
                        maxDataBytes = Math.max(maxDataBytes, blockDataSize);
                        maxEcBytes = Math.max(maxEcBytes, ecSize);
                        dataBytesOffset += dataBytesInBlock[0];
                        blockId++;
                    }
                    if (numDataBytes != dataBytesOffset) {
                        throw new cv0("Data bytes does not match offset");
                    }

                    // Interleave data and error correction bytes
                    final ec finalBits = new ec();
                    // Interleaves column by column: byte i of every block, then byte i + 1.
                    // Shorter blocks are skipped at indexes they do not have. EC bytes follow the
                    // same way, after all data bytes.
                    for (int i = 0; i < maxDataBytes; i++) {
                        for (final ic pair : blockPairs) {
                            final byte[] blockData = pair.a;
                            if (i < blockData.length) {
                                finalBits.b(blockData[i], 8);
                            }
                        }
                    }
                    for (int i = 0; i < maxEcBytes; i++) {
                        for (final ic pair : blockPairs) {
                            final byte[] blockEc = pair.b;
                            if (i < blockEc.length) {
                                finalBits.b(blockEc[i], 8);
                            }
                        }
                    }
                    if (totalBytes != finalBits.g()) {
                        throw new cv0(wr.w(totalBytes, "Interleaving error: ", " and ").append(finalBits.g())
                                .append(" differ.").toString());
                    }

                    // Pick the mask pattern with the lowest penalty
                    final int dimension = (version.a << 2) + 17;
                    final fd matrix = new fd(dimension, dimension);
                    int minPenalty = Integer.MAX_VALUE;
                    int bestMaskPattern = -1;
                    // All eight QR mask patterns are scored and the one with the lowest total
                    // penalty is kept. Each rule's score is added on top of the previous rule's.
                    int maskPattern = 0;
                    int height;
                    int width;
                    while (true) {
                        height = matrix.c;
                        width = matrix.b;
                        if (maskPattern >= 8) {
                            break;
                        }
                        yl.e(finalBits, 1, version, maskPattern, matrix);
                        final int horizontalRuns = xo0.i(matrix, true);
                        final int rule1 = xo0.i(matrix, false) + horizontalRuns;
                        final byte[][] cells = (byte[][]) matrix.d;

                        // 2x2 blocks of the same color
                        int sameBlocks = 0;
                        for (int y = 0; y < height - 1; y++) {
                            final byte[] row = cells[y];
                            for (int x = 0; x < width - 1; x++) {
                                final byte value = row[x];
                                if (value == row[x + 1]) {
                                    final byte[] nextRow = cells[y + 1];
                                    if (value == nextRow[x] && value == nextRow[x + 1]) {
                                        sameBlocks++;
                                    }
                                }
                            }
                        }
                        // Each 2x2 block of one colour costs 3. Overlapping blocks are each
                        // counted.
                        final int rule2 = sameBlocks * 3 + rule1;

                        // Finder-like patterns with white space on one side
                        int finderLike = 0;
                        for (int y = 0; y < height; y++) {
                            for (int x = 0; x < width; x++) {
                                final byte[] row = cells[y];
                                if (x + 6 < width && row[x] == 1 && row[x + 1] == 0 && row[x + 2] == 1
                                        && row[x + 3] == 1 && row[x + 4] == 1 && row[x + 5] == 0
                                        && row[x + 6] == 1) {
                                    boolean whiteBefore = x - 4 >= 0 && row.length >= x;
                                    if (whiteBefore) {
                                        for (int i = x - 4; i < x; i++) {
                                            if (row[i] == 1) {
                                                whiteBefore = false;
                                                break;
                                            }
                                        }
                                    }
                                    boolean whiteAfter = false;
                                    if (!whiteBefore) {
                                        whiteAfter = x + 7 >= 0 && row.length >= x + 11;
                                        if (whiteAfter) {
                                            for (int i = x + 7; i < x + 11; i++) {
                                                if (row[i] == 1) {
                                                    whiteAfter = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (whiteBefore || whiteAfter) {
                                        finderLike++;
                                    }
                                }
                                if (y + 6 < height && cells[y][x] == 1 && cells[y + 1][x] == 0
                                        && cells[y + 2][x] == 1 && cells[y + 3][x] == 1
                                        && cells[y + 4][x] == 1 && cells[y + 5][x] == 0
                                        && cells[y + 6][x] == 1) {
                                    boolean whiteAbove = y - 4 >= 0 && cells.length >= y;
                                    if (whiteAbove) {
                                        for (int i = y - 4; i < y; i++) {
                                            if (cells[i][x] == 1) {
                                                whiteAbove = false;
                                                break;
                                            }
                                        }
                                    }
                                    boolean whiteBelow = false;
                                    if (!whiteAbove) {
                                        whiteBelow = y + 7 >= 0 && cells.length >= y + 11;
                                        if (whiteBelow) {
                                            for (int i = y + 7; i < y + 11; i++) {
                                                if (cells[i][x] == 1) {
                                                    whiteBelow = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (whiteAbove || whiteBelow) {
                                        finderLike++;
                                    }
                                }
                            }
                        }
                        // Each dark-light-dark-dark-dark-light-dark run with four light cells on
                        // one side costs 40. Rows and columns are both checked.
                        final int rule3 = finderLike * 40 + rule2;

                        // Balance of dark and light cells
                        int darkCells = 0;
                        for (int y = 0; y < height; y++) {
                            final byte[] row = cells[y];
                            for (int x = 0; x < width; x++) {
                                if (row[x] == 1) {
                                    darkCells++;
                                }
                            }
                        }
                        final int numCells = height * width;
                        // Balance penalty in steps of 10 for every 5% the dark share is away from
                        // half. For example, with 441 cells and 250 dark: |500 - 441| = 59, 59 *
                        // 10 / 441 = 1, giving 10. The integer division makes any deviation under
                        // 5% score zero.
                        final int penalty = Math.abs((darkCells << 1) - numCells) * 10 / numCells * 10 + rule3;
                        // Strict comparison, so on equal penalties the lower-numbered mask is
                        // kept.
                        if (penalty < minPenalty) {
                            minPenalty = penalty;
                            bestMaskPattern = maskPattern;
                        }
                        maskPattern++;
                    }
                    // The loop's last pass used mask 7, so the chosen mask is applied again here.
                    // Without this the bitmap would always show mask 7.
                    yl.e(finalBits, 1, version, bestMaskPattern, matrix);

                    // Scale into the output size with a quiet zone
                    final int qrWidth = width + 8;
                    final int qrHeight = height + 8;
                    final int outputWidth = Math.max(512, qrWidth);
                    final int outputHeight = Math.max(512, qrHeight);
                    final int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
                    final int leftPadding = (outputWidth - width * multiple) / 2;
                    final int topPadding = (outputHeight - height * multiple) / 2;
                    final fc output = new fc(outputWidth, outputHeight);
                    for (int inputY = 0, outputY = topPadding; inputY < height; inputY++, outputY += multiple) {
                        for (int inputX = 0, outputX = leftPadding; inputX < width; inputX++, outputX += multiple) {
                            if (matrix.a(inputX, inputY) == 1) {
                                output.i(outputX, outputY, multiple, multiple);
                            }
                        }
                    }

                    // The bitmap is always 512x512 and is read back pixel by pixel from the scaled
                    // output.
                    final Bitmap bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
                    for (int x = 0; x < 512; x++) {
                        for (int y = 0; y < 512; y++) {
                            bmp.setPixel(x, y, output.b(x, y) ? Color.BLACK : Color.WHITE);
                        }
                    }
                    return bmp;
                }
                throw new cv0("Data too big");
            }
            throw new cv0("Data too big");
        } catch (final Throwable thrown) {
            // Rethrows checked exceptions unchanged, so callers see the original exception type
            // rather than a wrapper.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave a method that declares none. The cast
        // is never checked at runtime.
        throw (T) thrown;
    }
}
