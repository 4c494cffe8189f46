/*
 * The app's main screen: after onboarding is done it inflates and checks its layout, binds to the
 * mail service, and keeps the home panel in step with whether that service runs. The service
 * connection, the status listener and the network-stats controller all share this activity's
 * fields, so set-up and tear-down come in pairs: bind in onCreate and unbind in onDestroy, then
 * start monitoring and register the message receiver in onResume and undo both in onPause.
 * Incoming "tyr" view links are checked and turned into a confirmation dialog for adding a peer, a
 * contact or both. Static helpers render text as a 512-pixel QR bitmap.
 */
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

import unnamed.MainBinding;
import unnamed.LazyFactory;
import unnamed.ButtonClickListener;
import unnamed.AddPeerClickListener;
import unnamed.ServiceConn;
import unnamed.ReceiverCompat;
import unnamed.AutoconfigServer;
import unnamed.ChatRepository;
import unnamed.PeerTask;
import unnamed.NoArgFactory;
import unnamed.ContentCommitHandler;
import unnamed.MultiReceiver;
import unnamed.BackgroundTask;
import unnamed.PeerController;
import unnamed.DialogClickListener;
import unnamed.MainActivityRef;
import unnamed.PeerInfo;
import unnamed.StatusUpdate;
import unnamed.StatusListener;

import android.view.ViewGroup;
import androidx.core.app.NotificationManagerCompat;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import unnamed.AppSettings;
import unnamed.BaseActivity;
import unnamed.ErrorReporter;
import unnamed.ViewFinder;
import unnamed.LogSettings;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.StringsKt;

/**
 * Main activity of the Tyr app
 */
public final class MainActivity extends BaseActivity implements StatusListener {

    /**
     * Stays null until every required view in onCreate is found, so every method here that reads
     * it depends on onCreate having finished its binding block.
     */
    public MainBinding binding;

    /**
     * Read in onResume and onDestroy, where a null value skips the battery and listener steps; it
     * is not assigned anywhere in this class.
     */
    public YggmailService service;
    /**
     * onDestroy unbinds and removes the status listener only while this is true, and clears it
     * afterwards so a second teardown would not unbind again.
     */
    public boolean bound = false;
    public boolean serviceConnected = false;
    public boolean pendingDeepLink = false;

    /**
     * Kotlin's lazy initializer builds the value once, on the first getValue call, and returns the
     * same instance afterwards; getSettings is the only reader here.
     */
    public final Lazy settingsLazy = LazyKt.lazy(new NoArgFactory((byte) 3));

    /**
     * Read only in onDestroy, so if nothing else in the screen has used it yet, that read creates
     * the server just before its executor is shut down.
     */
    public final Lazy autoconfigServerLazy = LazyKt.lazy(new LazyFactory(this, (byte) 1));

    /**
     * Read in both onResume and onPause, which start and stop monitoring on the same controller
     * instance.
     */
    public final Lazy networkMonitorLazy = LazyKt.lazy(new LazyFactory(this, (byte) 0));

    /**
     * Receiver for new chat message broadcasts
     */
    public final MultiReceiver chatMessageReceiver = new MultiReceiver(this, (byte) 3);

    /**
     * The onboarding check has to come before any layout work: if it fails, the activity hands off
     * and finishes without inflating, so binding stays null.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the settings here also creates them through settingsLazy the first time.
        if (!getSettings().isOnboardingCompleted()) {
            startActivity(new Intent(this, OnboardingActivity.class));
            finish();
            return;
        }

        // Inflates with no parent so the root's own layout params are kept. It is then cast to
        // LinearLayout and becomes the content view.
        View rootView = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        // Holds the ID being looked up at each step, so when the block is left early the error
        // report names the first view that was missing, not the last one checked.
        int missingId;
        // The labelled block is left at the first lookup that returns null. Only a full pass
        // reaches the return at its end, so falling out of the block means a required view is
        // missing.
        bind:
        {
            missingId = R.id.bottom_navigation;
            BottomNavigationView bottomNavigation = (BottomNavigationView) ViewFinder.findChildViewById(rootView, R.id.bottom_navigation);
            if (bottomNavigation == null) break bind;
            missingId = R.id.button_copy_address;
            MaterialButton buttonCopyAddress = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.button_copy_address);
            if (buttonCopyAddress == null) break bind;
            missingId = R.id.button_setup_deltachat;
            MaterialButton buttonSetupDeltachat = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.button_setup_deltachat);
            if (buttonSetupDeltachat == null) break bind;
            missingId = R.id.button_show_qr;
            MaterialButton buttonShowQr = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.button_show_qr);
            if (buttonShowQr == null) break bind;
            missingId = R.id.button_toggle_service;
            MaterialButton buttonToggleService = (MaterialButton) ViewFinder.findChildViewById(rootView, R.id.button_toggle_service);
            if (buttonToggleService == null) break bind;
            missingId = R.id.card_deltachat_setup;
            MaterialCardView cardDeltachatSetup = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.card_deltachat_setup);
            if (cardDeltachatSetup == null) break bind;
            missingId = R.id.card_email_client_setup;
            MaterialCardView cardEmailClientSetup = (MaterialCardView) ViewFinder.findChildViewById(rootView, R.id.card_email_client_setup);
            if (cardEmailClientSetup == null) break bind;
            missingId = R.id.content_chat;
            FragmentContainerView contentChat = (FragmentContainerView) ViewFinder.findChildViewById(rootView, R.id.content_chat);
            if (contentChat == null) break bind;
            missingId = R.id.content_home;
            NestedScrollView contentHome = (NestedScrollView) ViewFinder.findChildViewById(rootView, R.id.content_home);
            if (contentHome == null) break bind;
            missingId = R.id.content_settings;
            FragmentContainerView contentSettings = (FragmentContainerView) ViewFinder.findChildViewById(rootView, R.id.content_settings);
            if (contentSettings == null) break bind;
            missingId = R.id.peers_container;
            LinearLayout peersContainer = (LinearLayout) ViewFinder.findChildViewById(rootView, R.id.peers_container);
            if (peersContainer == null) break bind;
            missingId = R.id.progress_bar;
            ProgressBar progressBar = (ProgressBar) ViewFinder.findChildViewById(rootView, R.id.progress_bar);
            if (progressBar == null) break bind;
            missingId = R.id.text_connection_type;
            TextView textConnectionType = (TextView) ViewFinder.findChildViewById(rootView, R.id.text_connection_type);
            if (textConnectionType == null) break bind;
            missingId = R.id.text_imap_server;
            TextView textImapServer = (TextView) ViewFinder.findChildViewById(rootView, R.id.text_imap_server);
            if (textImapServer == null) break bind;
            missingId = R.id.text_mail_address;
            TextView textMailAddress = (TextView) ViewFinder.findChildViewById(rootView, R.id.text_mail_address);
            if (textMailAddress == null) break bind;
            missingId = R.id.text_smtp_server;
            TextView textSmtpServer = (TextView) ViewFinder.findChildViewById(rootView, R.id.text_smtp_server);
            if (textSmtpServer == null) break bind;
            missingId = R.id.text_status;
            TextView textStatus = (TextView) ViewFinder.findChildViewById(rootView, R.id.text_status);
            if (textStatus == null) break bind;
            missingId = R.id.toolbar;
            MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findChildViewById(rootView, R.id.toolbar);
            if (toolbar == null) break bind;

            LinearLayout root = (LinearLayout) rootView;
            // Every view is non-null at this point, so MainBinding is only ever built from a
            // complete set of views.
            binding = new MainBinding(root, bottomNavigation, buttonCopyAddress, buttonSetupDeltachat,
                    buttonShowQr, buttonToggleService, cardDeltachatSetup, cardEmailClientSetup, contentChat,
                    contentHome, contentSettings, peersContainer, progressBar, textConnectionType, textImapServer,
                    textMailAddress, textSmtpServer, textStatus, toolbar);
            setContentView(root);
            // binding.toolbar must already be set, which is why the action bar is attached after
            // the binding is built and not before.
            setSupportActionBar(binding.toolbar);

            // Set up button click listeners
            binding.buttonToggleService.setOnClickListener(new ButtonClickListener(this, (byte) 2));
            // Each listener receives this activity plus a distinct byte, so a single listener
            // class handles every button and card on the home panel.
            binding.buttonSetupDeltachat.setOnClickListener(new ButtonClickListener(this, (byte) 3));
            binding.buttonCopyAddress.setOnClickListener(new ButtonClickListener(this, (byte) 4));
            binding.buttonShowQr.setOnClickListener(new ButtonClickListener(this, (byte) 5));
            binding.cardDeltachatSetup.setOnClickListener(new ButtonClickListener(this, (byte) 6));
            binding.cardEmailClientSetup.setOnClickListener(new ButtonClickListener(this, (byte) 7));

            // Set up bottom navigation
            binding.bottomNavigation.setOnItemSelectedListener(new ContentCommitHandler(this, (byte) 2));

            // Runs before bindService, so the panel first shows whatever YggmailService.isRunning
            // holds now, without waiting for the connection callback.
            updateServerInfo();
            // BIND_AUTO_CREATE creates the service if it is not running yet. The same
            // serviceConnection instance must be passed to unbindService in onDestroy.
            bindService(new Intent(this, YggmailService.class), serviceConnection, BIND_AUTO_CREATE);

            // Open a specific tab requested by intent extras
            String tabExtra = getIntent().getStringExtra("extra_tab");
            // Only the exact value "chat" switches tabs. A missing extra or any other value leaves
            // the default tab selected.
            if ("chat".equals(tabExtra)) {
                binding.bottomNavigation.setSelectedItemId(R.id.nav_chat);
            }

            // Handle tyr:// deep link
            handleDeepLink(getIntent());
            return;
        }
        // Reached only after a break out of the bind block, with binding still null.
        // getResourceName turns the missing ID into its full resource name for the report.
        ErrorReporter.report("Missing required view with ID: ".concat(rootView.getResources().getResourceName(missingId)));
    }

    /**
     * Update service status display
     */
    public final void updateServerInfo() {
        // The address row and its three buttons are shown only when the stored address is
        // non-empty and the service flag is true. A null or empty address hides them even while
        // the service runs.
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
            // The button's label and icon follow the same isRunning snapshot as the address row,
            // so both reflect a single read of the flag.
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
    public final void openDeltaChatLogin(final String packageName,
        final String href) {
        // startActivity throws when no activity can handle the intent, and the broad catch also
        // covers a malformed href. Either way control drops to the next attempt.
        try {
            // First try with specific Delta Chat package
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            // First tries the app named by packageName. If no such app handles the link,
            // any handler is tried, and the clipboard is the last resort.
            intent.setData(Uri.parse(href));
            // Limits resolution to the given package, so an unrelated app that also handles the
            // link is not chosen on this first try.
            intent.setPackage(packageName);
            // This activity could start the target with its own task, so the flag here only lets
            // the target start in a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            startActivity(intent);
            Snackbar.make(binding.rootView, R.string.dcaccount_opened, Snackbar.LENGTH_SHORT).show();
        } catch (final Exception e) {
            // Only this warning depends on LogSettings.loggingEnabled. The error logged in the
            // inner catch is written regardless.
            if (LogSettings.loggingEnabled) Log.w("MainActivity", "Failed to open with package " + packageName + ", trying without", e);

            // If that fails, try without package specification
            try {
                // The same intent without setPackage, so the system may pick any installed handler
                // for the link or ask the user to choose one.
                final Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                fallbackIntent.setData(Uri.parse(href));
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(fallbackIntent);
                Snackbar.make(binding.rootView, R.string.dcaccount_opened, Snackbar.LENGTH_SHORT).show();
            } catch (final Exception ex) {
                // Both attempts failed, so the href is placed on the clipboard with the label
                // "DCLOGIN" and the long snackbar tells the user it was copied.
                Log.e("MainActivity", "Failed to open DCLOGIN URL", ex);
                // If both attempts fail, copy to clipboard
                final android.content.ClipboardManager clipboard =
                    (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                final android.content.ClipData clip =
                    android.content.ClipData.newPlainText("DCLOGIN", href);
                // Mark DCLOGIN URL as sensitive on Android 13+ to hide clipboard content in system UI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // EXTRA_IS_SENSITIVE exists only from API 33, which is why it is attached
                    // behind the TIRAMISU check. Older versions get the same clip without the
                    // flag.
                    android.os.PersistableBundle extras = new android.os.PersistableBundle();
                    extras.putBoolean(android.content.ClipDescription.EXTRA_IS_SENSITIVE, true);
                    clip.getDescription().setExtras(extras);
                }
                clipboard.setPrimaryClip(clip);
                Snackbar.make(binding.rootView, R.string.dcaccount_copied, Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called from onCreate and onNewIntent. The second onboarding check keeps a link from being
     * handled while onboarding has not finished, even when onNewIntent delivers it.
     */
    public final void handleDeepLink(final Intent intent) {
        if (!getSettings().isOnboardingCompleted()) {
            return;
        }
        // Only ACTION_VIEW intents whose data has scheme "tyr" and host "open" go further;
        // anything else returns with no message.
        if (intent == null || !Intent.ACTION_VIEW.equals(intent.getAction())) return;

        final Uri data = intent.getData();
        if (data == null || !"tyr".equals(data.getScheme()) || !"open".equals(data.getHost())) {
            return;
        }

        // Clearing the data and storing the intent back means a later read of the same intent, for
        // example in onCreate after the activity is recreated, finds no data and opens no second
        // dialog.
        intent.setData(null);
        setIntent(intent);

        // Each query parameter is trimmed, and a missing parameter stays null. The later isBlank
        // checks treat a value of only spaces like a missing one.
        final String rawPeer = data.getQueryParameter("peer");
        final String peer = rawPeer != null ? StringsKt.trim(rawPeer).toString() : null;
        final String rawKey = data.getQueryParameter("pubkey");
        final String pubKey = rawKey != null ? StringsKt.trim(rawKey).toString() : null;
        final String rawName = data.getQueryParameter("name");
        final String peerName = rawName != null ? StringsKt.trim(rawName).toString() : null;

        // The peer URL's format is checked by PeerInfo.Companion.isValidPeerUrl.
        final boolean hasValidPeer = peer != null && !StringsKt.isBlank(peer)
            && PeerInfo.Companion.isValidPeerUrl(peer);
        // The key must be exactly 64 lowercase hex characters. A key of 64 hex characters with any
        // uppercase letter, or a 63-character key, fails this check.
        final boolean hasValidKey = pubKey != null && !StringsKt.isBlank(pubKey)
            && pubKey.length() == 64
            && pubKey.chars().allMatch(c -> (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f'));

        // With neither a usable peer nor a usable key, a message appears only when a peer was
        // given and rejected. A link with only a bad key returns with no message.
        if (!hasValidPeer && !hasValidKey) {
            if (peer != null && !StringsKt.isBlank(peer)) {
                Snackbar.make(binding.rootView, R.string.deeplink_invalid_peer, Snackbar.LENGTH_SHORT).show();
            }
            return;
        }

        // Check if peer is already in the list
        boolean peerAlreadyExists = false;
        // Compares the trimmed peer with each stored URI by exact string equality, so a URI that
        // differs only in letter case or a trailing slash counts as new.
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
            && new ChatRepository(this).hasContact(derivedMailAddress);

        // Nothing new to add — show warning
        final boolean contactToAdd = hasValidKey && !isOwnAddress;
        // Warns and stops when nothing new would be added. For example, a valid peer already
        // stored plus a key that derives the user's own address gives contactToAdd false, so the
        // "already configured" message shows.
        if (!hasValidPeer || peerAlreadyExists) {
            if (!contactToAdd || contactAlreadyExists) {
                Snackbar.make(binding.rootView, R.string.deeplink_already_configured, Snackbar.LENGTH_SHORT).show();
                return;
            }
        }

        // The combined title is chosen whenever a new contact is present, even if the link carries
        // no new peer, so a key-only link also gets the peer-and-contact title.
        final int titleRes = contactToAdd && !contactAlreadyExists
            ? R.string.deeplink_add_peer_and_contact_title
            : R.string.deeplink_add_peer_title;

        // The message lists only what will actually be added. A blank line separates the peer part
        // from the contact part when both are present, and the name line appears only if a
        // non-blank name was given.
        final StringBuilder messageBuilder = new StringBuilder();
        if (hasValidPeer && !peerAlreadyExists) {
            messageBuilder.append(getString(R.string.deeplink_peer_label))
                .append("\n").append(peer);
        }

        if (contactToAdd && !contactAlreadyExists) {
            if (messageBuilder.length() > 0) {
                messageBuilder.append("\n\n");
            }
            messageBuilder.append(getString(R.string.deeplink_contact_label)).append("\n");
            if (peerName != null && !StringsKt.isBlank(peerName)) {
                messageBuilder.append(peerName).append("\n");
            }
            messageBuilder.append(derivedMailAddress);
        }

        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setTitle(titleRes);
        dialogBuilder.setMessage(messageBuilder.toString());
        // All flags and values are passed to the positive-button listener, so it receives the same
        // decisions that shaped the dialog text. Cancel just closes the dialog.
        dialogBuilder.setPositiveButton(R.string.add, new AddPeerClickListener(hasValidPeer, peerAlreadyExists, this, peer, contactToAdd, contactAlreadyExists, peerName, pubKey, derivedMailAddress));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    /**
     * Returns the app settings
     */
    public final AppSettings getSettings() {
        // settingsLazy is built with no reference to this activity, so the value it returns does
        // not depend on which activity instance asks for it.
        return (AppSettings) settingsLazy.getValue();
    }


    /**
     * The field is initialised when the activity is constructed, so it is already set when
     * onCreate passes it to bindService. Android requires this same instance in unbindService.
     */
    public final ServiceConn serviceConnection = new ServiceConn(this, (byte) 0);

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The listener is removed before unbinding, so the service's listener list no longer
        // refers to this activity when it is gone.
        if (bound) {
            if (service != null) {
                service.statusListeners.remove(this);
            }
            unbindService(serviceConnection);
            bound = false;
        }
        // Stop autoconfig server
        AutoconfigServer autoconfigServer = (AutoconfigServer) autoconfigServerLazy.getValue();
        // A failure while shutting down the executor is logged and swallowed, so it does not
        // propagate out of onDestroy.
        try {
            autoconfigServer.executor.shutdown();
            if (LogSettings.loggingEnabled) Log.i("AutoconfigServer", "Autoconfig server stopped");
        } catch (final Exception e) {
            Log.e("AutoconfigServer", "Error stopping server", e);
        }
    }

    @Override
    public final void onStatusUpdate(final StatusUpdate message, final String preview) {
        // The update is handed to runOnUiThread, which runs the task immediately when already on
        // the main thread and posts it to the main thread otherwise. Callers on any thread can
        // therefore reach the views safely.
        runOnUiThread(new BackgroundTask(message, this, preview, (byte) 4));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Check and prompt for notification permission on Android 8.0+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            // The snackbar is indefinite, so it stays until it is dismissed or its action is used.
            // It is created again on every resume while notifications remain disabled.
            Snackbar allowNotificationSnack = Snackbar.make(findViewById(android.R.id.content), getString(R.string.allow_notifications_snack), Snackbar.LENGTH_INDEFINITE);
            // The action listener gets this activity and its own byte, distinct from the one used
            // on the battery snackbar.
            allowNotificationSnack.setAction(getString(R.string.allow), new ButtonClickListener(this, (byte) 0));
            ((SnackbarContentLayout) ((ViewGroup) allowNotificationSnack.getView()).getChildAt(0)).getMessageView().setMaxLines(3);
            allowNotificationSnack.show();
        }

        // Check and prompt for battery optimization exclusion (Doze mode)
        android.os.PowerManager powerManager = (android.os.PowerManager) getSystemService(Context.POWER_SERVICE);
        // The battery check has no API guard, and both snackbars can be shown one after the other
        // on the same resume.
        String packageName = getPackageName();
        // True once the user has exempted the app from battery optimisation, which stops this
        // snackbar from appearing.
        if (!powerManager.isIgnoringBatteryOptimizations(packageName)) {
            Snackbar batterySnack = Snackbar.make(findViewById(android.R.id.content), getString(R.string.add_to_power_exceptions), Snackbar.LENGTH_INDEFINITE);
            batterySnack.setAction(getString(R.string.allow), new ButtonClickListener(this, (byte) 1));
            ((SnackbarContentLayout) ((ViewGroup) batterySnack.getView()).getChildAt(0)).getMessageView().setMaxLines(3);
            batterySnack.show();
        }

        // Notify service that app is in foreground for battery optimization
        if (service != null) {
            // Any exception from the service calls is logged and swallowed, so the rest of
            // onResume still runs.
            try {
                // Only reconnect if app was inactive or sleeping before
                boolean wasInactive = !service.appActive || service.sleeping;

                // wasInactive is captured on the line above, before this assignment, because
                // afterwards appActive is always true and the check could no longer tell a fresh
                // activation from a repeat resume.
                service.appActive = true;
                if (LogSettings.loggingEnabled) Log.d("YggmailService", "[Battery] App activity state changed to: true");
                // sleeping is read again below, after updateBatteryMode, so a reconnect happens
                // only if the service is not sleeping after this update.
                service.updateBatteryMode();

                // Force reconnection only when truly becoming active (not on every onResume)
                if (service.appActive && !service.sleeping && wasInactive) {
                    if (LogSettings.loggingEnabled) Log.d("YggmailService", "[Reconnect] Became active, forcing immediate peer reconnection");
                    // Runs only on a transition from inactive or sleeping to active, so the peers
                    // are not reconnected on every resume.
                    service.reconnectPeers();
                }
            } catch (final Exception e) {
                Log.e("YggmailService", "Error setting app activity state", e);
            }
        }

        // Start network stats monitoring
        if (LogSettings.loggingEnabled) Log.d("MainActivity", "Starting network monitoring");
        // Monitoring state lives on the shared controller, so this branch either restarts an
        // existing session or builds a new worker thread.
        PeerController peerController = (PeerController) networkMonitorLazy.getValue();
        // A new reference to this activity is created on every resume and replaces the one the
        // controller held.
        MainActivityRef listener = new MainActivityRef(this, false);
        if (peerController.isMonitoring) {
            if (LogSettings.loggingEnabled) Log.d("NetworkStatsMonitor", "Already monitoring, updating listener");
            // Monitoring is already running, so the existing thread is kept and only the activity
            // reference is swapped. One task is posted to the worker and another scheduled on the
            // main handler.
            peerController.activityRef = listener;
            Handler workerHandler = peerController.workerHandler;
            if (workerHandler != null) {
                workerHandler.post(new PeerTask(peerController, (byte) 0));
            }
            // Runs 3000 ms after the resume on the main handler.
            peerController.mainHandler.postDelayed(new PeerTask(peerController, (byte) 1), 3000L);
        } else {
            HandlerThread thread = new HandlerThread("NetworkStatsMonitor");
            // The thread must be started before getLooper below, which waits until the thread's
            // looper exists.
            thread.start();
            peerController.handlerThread = thread;
            Looper looper = peerController.handlerThread.getLooper();
            // Tasks posted to this handler run on the new background thread and not on the main
            // thread.
            peerController.workerHandler = new Handler(looper);
            peerController.activityRef = listener;
            peerController.isMonitoring = true;
            // The poll runnable starts on the main handler; onPause removes it from the same
            // handler with removeCallbacks.
            peerController.mainHandler.post(peerController.pollRunnable);
            // This branch also schedules a follow-up task 3000 ms later, with a different byte
            // from the one in the already-running branch.
            peerController.mainHandler.postDelayed(new PeerTask(peerController, (byte) 2), 3000L);
            if (LogSettings.loggingEnabled) Log.d("NetworkStatsMonitor", "Network monitoring started");
        }

        // Remove chat badge
        removeChatBadge();

        // Register receiver for new chat messages
        final IntentFilter filter = new IntentFilter("com.dralalix.tyr.NEW_CHAT_MESSAGES");
        // API 33 and later go through ReceiverCompat; older versions use the plain
        // registerReceiver. onPause unregisters the same receiver instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ReceiverCompat.registerReceiver(this, chatMessageReceiver, filter);
        } else {
            registerReceiver(chatMessageReceiver, filter);
        }

        // Show alert if Keystore recovery was performed
        final SharedPreferences keystorePrefs =
                getSharedPreferences("tyr_keystore_recovery", Context.MODE_PRIVATE);
        // The flag's default is false, so when the preference file or the key is missing no dialog
        // appears.
        if (keystorePrefs.getBoolean("recovery_performed", false)) {
            // The flag is removed before the dialog is built, so the recovery notice shows only
            // once even if the activity resumes again before it is dismissed.
            keystorePrefs.edit().remove("recovery_performed").apply();
            final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
            dialogBuilder.setTitle(R.string.keystore_recovery_title);
            dialogBuilder.setMessage(R.string.keystore_recovery_message);
            dialogBuilder.setPositiveButton(R.string.ok, null);
            dialogBuilder.show();
        }
    }

    /**
     * Undoes what onResume set up: monitoring stops and the receiver is removed, so nothing here
     * is left running while the screen is in the background.
     */
    @Override
    public final void onPause() {
        super.onPause();

        // Stop network stats monitoring
        PeerController peerController = (PeerController) networkMonitorLazy.getValue();
        // Runs only while the controller says it is monitoring, so a second pause in a row changes
        // nothing.
        if (peerController.isMonitoring) {
            // The flag is cleared first, so the next onResume builds a new thread instead of
            // reusing the one quit below.
            peerController.isMonitoring = false;
            // Removes only the poll runnable from the main handler. The delayed tasks posted in
            // onResume are not removed here.
            peerController.mainHandler.removeCallbacks(peerController.pollRunnable);
            peerController.activityRef = null;
            Handler workerHandler = peerController.workerHandler;
            if (workerHandler != null) {
                // Passing null clears every pending task and message on the worker before its
                // thread quits.
                workerHandler.removeCallbacksAndMessages(null);
            }
            HandlerThread thread = peerController.handlerThread;
            if (thread != null) {
                // quitSafely lets messages that are already due finish and drops those scheduled
                // for later. The thread and handler fields are then cleared so a stale handler is
                // not reused.
                thread.quitSafely();
            }
            peerController.handlerThread = null;
            peerController.workerHandler = null;
            if (LogSettings.loggingEnabled) Log.d("NetworkStatsMonitor", "Network monitoring stopped");
        }

        // Unregister chat message receiver
        try {
            // Unregistering a receiver that is not registered throws, and the empty catch is what
            // absorbs it.
            unregisterReceiver(chatMessageReceiver);
        } catch (final Exception e) {
            // Receiver was not registered
        }
    }

    /**
     * Delivered when the activity already exists and is reused for a new intent, so the tab extra
     * and the deep link are handled here as well as in onCreate.
     */
    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Stored first so later getIntent calls, including the one inside handleDeepLink, see the
        // new intent and not the one the activity was created with.
        setIntent(intent);
        // Uses binding without a null check, so it relies on onCreate having built the binding.
        if ("chat".equals(intent.getStringExtra("extra_tab"))) {
            binding.bottomNavigation.setSelectedItemId(R.id.nav_chat);
        }
        // handleDeepLink clears the data on this same intent, so the link cannot be handled twice.
        handleDeepLink(intent);
    }

    /**
     * Removes badge from Chat tab in bottom navigation
     */
    public final void removeChatBadge() {
        // The navigation menu view and its badge map are private in Material; its public
        // removeBadge does the same steps for the chat item.
        binding.bottomNavigation.removeBadge(R.id.nav_chat);
    }

    /**
     * Converts DP to pixels
     */
    public final int dpToPx(final int dp) {
        // The result is the density multiplied and cut off toward zero, not rounded: 3 dp at a
        // density of 2.625 gives 7.875, returned as 7.
        final float density = getResources().getDisplayMetrics().density;
        // Large values can overflow the int when cast, so this fits small layout sizes only.
        return (int) (dp * density);
    }

    /**
     * Shows a dialog to let the user choose an email client
     * @param emailClients client keys mapped to the labels shown in the dialog
     */
    public final void showEmailClientPicker(final LinkedHashMap<String, String> emailClients, final String mailAddress) {
        // Labels and keys are read from the same LinkedHashMap in insertion order, so the label at
        // index i in the dialog matches the key at index i.
        final String[] labels = emailClients.values().toArray(new String[0]);
        final String[] keys = emailClients.keySet().toArray(new String[0]);

        final MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this);
        dialogBuilder.setTitle(R.string.select_email_client_title);
        // The tapped item's index is passed to the listener, which uses it to look up the key
        // array. An empty map gives a dialog with only the cancel button.
        dialogBuilder.setItems(labels, new DialogClickListener(keys, this, mailAddress, (byte) 1));
        dialogBuilder.setNegativeButton(R.string.cancel, null);
        dialogBuilder.show();
    }

    /**
     * Encodes the given text as a 512x512 QR code bitmap
     */
    public static Bitmap generateQrCode(final String data) {
        // Any throwable, including the empty-input exception and ZXing's WriterException, is
        // rethrown unchanged through rethrow, so the method declares no checked exception.
        try {
            // A null input throws NullPointerException here, before the encoder is reached.
            if (data.isEmpty()) {
                throw new IllegalArgumentException("Found empty contents");
            }

            // Mode choice, data bits, smallest fitting version, error correction, interleaving,
            // mask choice and module placement: ZXing's encoder at level L without hints, whose
            // steps are not public one by one. Text beyond version 40 throws "Data too big".
            final ByteMatrix matrix = Encoder.encode(data, ErrorCorrectionLevel.L).getMatrix();
            // The matrix is square; its side is 21 modules at version 1 and grows by 4 each
            // version, up to 177 at version 40.
            final int height = matrix.getHeight();
            final int width = matrix.getWidth();

            // Scale into the output size with a quiet zone
            final int qrWidth = width + 8;
            // Adds 8 modules, 4 on each side, as the quiet zone when working out the module scale.
            // Even at version 40 the total is 185, so the output stays 512 by 512.
            final int qrHeight = height + 8;
            final int outputWidth = Math.max(512, qrWidth);
            final int outputHeight = Math.max(512, qrHeight);
            // Worked example, version 1: 21 + 8 = 29, and 512 / 29 gives a scale of 17 pixels per
            // module.
            final int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
            // Continuing the example: (512 - 21 * 17) / 2 = 77, so the code starts 77 pixels in
            // and is centred. The leftover space beyond the 4-module zone also counts as border.
            final int leftPadding = (outputWidth - width * multiple) / 2;
            final int topPadding = (outputHeight - height * multiple) / 2;
            // A new BitMatrix starts with every bit clear, so only the dark modules need to be
            // set.
            final BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            // outputY moves down by one scale step for each input row, so each module becomes a
            // filled square of scale by scale pixels.
            for (int inputY = 0, outputY = topPadding; inputY < height; inputY++, outputY += multiple) {
                for (int inputX = 0, outputX = leftPadding; inputX < width; inputX++, outputX += multiple) {
                    // The byte matrix stores 1 for a dark module; any other value is left light.
                    if (matrix.get(inputX, inputY) == 1) {
                        output.setRegion(outputX, outputY, multiple, multiple);
                    }
                }
            }

            // RGB_565 has no alpha and uses 2 bytes a pixel, which is enough for black and white.
            final Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.RGB_565);
            for (int x = 0; x < 512; x++) {
                for (int y = 0; y < 512; y++) {
                    // Copies the 512 by 512 grid one pixel at a time with setPixel, 262,144 calls
                    // for each image.
                    bitmap.setPixel(x, y, output.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (final Throwable thrown) {
            // rethrow always throws, so this statement never really returns. Writing throw here
            // tells the compiler the method ends on this path.
            throw rethrow(thrown);
        }
    }

    /**
     * Rethrows any throwable without declaring it
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the cast is erased at run time.
        // Checked throwables therefore pass through unchanged and unwrapped.
        throw (T) thrown;
    }
}
