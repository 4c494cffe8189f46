/*
 * Drives MainActivity under Robolectric against a real YggmailService. setUp creates the service
 * and registers its binder, so the activity's bindService reaches that instance, and it waives
 * battery optimisation so that prompt only appears when a test asks for it. tearDown stops the
 * node and destroys both the activity and the service. open() builds the activity and starts it
 * fully, then forgets the services recorded so far. deliverServiceIntents hands any later start
 * intents to the service, because Robolectric records them without running them. waitFor moves the
 * main looper's clock forward, and small helpers read snackbars, dialog titles and the clipboard.
 */
package com.dralalix.tyr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.onboarding.OnboardingActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.Socket;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import unnamed.AppSettings;
import unnamed.ChatRepository;

/** The main screen's jobs, each started as the manifest starts MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static final String KEY = "0123456789abcdef0123456789abcdef0123456789abcdef0123456789abcdef";

    Application app;
    ServiceController<YggmailService> serviceController;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With the exemption already granted, the battery snackbar does not queue ahead of the
        // snackbars the tests wait for.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        serviceController = Robolectric.buildService(YggmailService.class).create();
        // Robolectric connects bindService calls for this component to the binder from this
        // service's onBind, so the activity talks to serviceController's instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YggmailService.class),
                serviceController.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // stopInternal runs before destroy in every test, whether or not the test started the
        // node.
        serviceController.get().stopInternal();
        serviceController.destroy();
    }

    /**
     * Runs only tasks that are due now, and leaves delayed ones for waitFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves only when advanced: 100 ms per step, so delayed polls run.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A set password and finished onboarding keep MainActivity from sending the user to
     * OnboardingActivity. The settings are returned so a test can add peers to them.
     */
    static AppSettings onboarded() {
        AppSettings settings = new AppSettings();
        settings.setPassword("secret");
        settings.setOnboardingCompleted(true);
        return settings;
    }

    MainActivity open(Intent intent) {
        // setup() runs create, start, resume and visible, and idle then runs what those steps
        // posted.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        // Robolectric lists the bindService intent among the started ones: only later starts count.
        shadowOf(app).clearStartedServices();
        return controller.get();
    }

    MainActivity open() {
        return open(new Intent(app, MainActivity.class));
    }

    /** Hands the service the intents the app started it with, as the system would. */
    void deliverServiceIntents() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            serviceController.get().onStartCommand(intent, 0, 1);
        }
    }

    void startNode(MainActivity activity) throws InterruptedException {
        activity.binding.buttonToggleService.performClick();
        deliverServiceIntents();
        // Waits for both the static flag and the status text, because the screen updates after the
        // service reports.
        waitFor(() -> YggmailService.isRunning
                && activity.getString(R.string.status_running).equals(activity.binding.statusText.getText().toString()));
    }

    static String snackbarText(MainActivity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        // Null when no snackbar is on screen.
        return text == null ? null : text.getText().toString();
    }

    /** Snackbars queue behind the one shown before: waits until this one is up. */
    static void waitForSnackbar(MainActivity activity, int text) throws InterruptedException {
        waitFor(() -> activity.getString(text).equals(snackbarText(activity)));
    }

    static String title(Dialog dialog) {
        // alertTitle is the title view inside AppCompat's alert dialog layout.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the first item of the primary clip, and throws if nothing was copied.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void firstStartGoesToOnboardingThenMainScreen() throws Exception {
        // Only onCreate runs: the platform skips the rest of the start for an activity finished there.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        // No settings were written in this test, so onCreate finishes the activity and starts
        // onboarding.
        assertTrue(controller.get().isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // The activity was only created, so tearDown must not try to pause and stop it.
        controller = null;

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        ((EditText) onboarding.findViewById(R.id.edit_onboarding_password)).setText("secret");
        onboarding.findViewById(R.id.button_onboarding_done).performClick();
        AppSettings settings = new AppSettings();
        assertTrue(settings.isOnboardingCompleted());
        assertEquals("secret", settings.getPassword());
        // Finishing onboarding also marks the automatic pick as pending.
        assertTrue(settings.isAutoPickPending());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The intent onboarding sent opens the main screen, which now has its binding.
        assertNotNull(open(main).binding);
    }

    @Test
    public void toggleStartsAndStopsTheNode() throws Exception {
        onboarded();
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.status_stopped), activity.binding.statusText.getText().toString());
        assertEquals(activity.getString(R.string.start_service), activity.binding.buttonToggleService.getText().toString());

        startNode(activity);
        // After start the status text takes the running colour and the progress bar is hidden.
        assertEquals(activity.getColor(R.color.status_running), activity.binding.statusText.getCurrentTextColor());
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
        String address = new AppSettings().getMailAddress();
        assertTrue(address.endsWith("@yggmail"));
        assertEquals(address, activity.binding.textMailAddress.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.buttonShowQr.getVisibility());
        // The server lines give the same ports where the service test finds the SMTP and IMAP
        // listeners.
        assertEquals("SMTP: 127.0.0.1:1025", activity.binding.textSmtpServer.getText().toString());
        assertEquals("IMAP: 127.0.0.1:1143", activity.binding.textImapServer.getText().toString());
        assertEquals(activity.getString(R.string.stop_service), activity.binding.buttonToggleService.getText().toString());

        activity.binding.buttonToggleService.performClick();
        // The stop click also goes through a start intent, so it has to be delivered before the
        // node stops.
        deliverServiceIntents();
        waitFor(() -> !YggmailService.isRunning
                && activity.getString(R.string.status_stopped).equals(activity.binding.statusText.getText().toString()));
        // Once the node is stopped, the address line is hidden again.
        assertEquals(View.GONE, activity.binding.textMailAddress.getVisibility());
        assertEquals(activity.getString(R.string.start_service), activity.binding.buttonToggleService.getText().toString());
    }

    @Test
    public void copyAddressPutsItOnTheClipboard() throws Exception {
        onboarded();
        MainActivity activity = open();
        startNode(activity);
        activity.binding.buttonCopyAddress.performClick();
        // Runs the posted work from the click before the clipboard is read.
        idle();
        assertEquals(new AppSettings().getMailAddress(), clipboard());
        waitForSnackbar(activity, R.string.address_copied);
    }

    @Test
    public void qrDialogShowsADecodableCodeAndShares() throws Exception {
        onboarded();
        MainActivity activity = open();
        startNode(activity);
        activity.binding.buttonShowQr.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ImageView image = findImage(dialog.getWindow().getDecorView());
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Reads a 512 by 512 block of ARGB pixels, which ZXing's RGBLuminanceSource and
        // QRCodeReader then decode. getPixels throws if the bitmap is smaller.
        int[] pixels = new int[512 * 512];
        bitmap.getPixels(pixels, 0, 512, 0, 0, 512, 512);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(512, 512, pixels)))).getText();
        String address = new AppSettings().getMailAddress();
        // The QR payload carries the address's first 64 characters, the key part before
        // "@yggmail".
        assertEquals("tyr://open?pubkey=" + address.substring(0, 64), text);

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser wraps the SEND intent in EXTRA_INTENT, and the image is passed as a content
        // URI from the app's FileProvider authority.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dralalix.tyr.fileprovider", uri.getAuthority());
        // Sharing leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    /**
     * Depth-first search that returns the first ImageView holding a BitmapDrawable, or null if
     * there is none.
     */
    static ImageView findImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void deltaChatSetupOpensTheLoginLinkOrCopiesIt() throws Exception {
        onboarded();
        MainActivity activity = open();
        startNode(activity);
        activity.binding.buttonSetupDeltachat.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        // The view intent is aimed only at that package.
        assertEquals("com.b44t.messenger", view.getPackage());
        String href = view.getDataString();
        // The dclogin link carries the node address and, as p, the password that onboarded()
        // stored.
        assertTrue(href.startsWith("dclogin:" + new AppSettings().getMailAddress() + "?p=secret&"));
        idle();
        waitForSnackbar(activity, R.string.dcaccount_opened);

        // No app handles the link: it goes to the clipboard.
        shadowOf(app).checkActivities(true);
        // The card runs the same action as the button, and the copied text equals the link that
        // was opened before.
        activity.binding.cardDeltachatSetup.performClick();
        idle();
        assertEquals(href, clipboard());
        waitForSnackbar(activity, R.string.dcaccount_copied);
    }

    @Test
    public void emailClientPickerServesTheSettingsAndOpensTheClient() throws Exception {
        onboarded();
        MainActivity activity = open();
        startNode(activity);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("net.thunderbird.android");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "net.thunderbird.android";
        info.activityInfo.name = "net.thunderbird.android.Main";
        // Registers a resolvable launcher for that package, so the client picker can list it and
        // open it.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);

        activity.binding.cardEmailClientSetup.performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first row of the picker.
        dialog.getListView().performItemClick(null, 0, 0);
        idle();
        String address = new AppSettings().getMailAddress();
        assertEquals(address, clipboard());
        assertEquals("net.thunderbird.android", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        String answer = null;
        // The local config server on port 8025 may not be listening yet, so the request is retried
        // up to 100 times, 20 ms apart. readAllBytes returns only once the server closes the
        // connection.
        for (int i = 0; i < 100 && answer == null; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8025)) {
                socket.getOutputStream().write("GET /mail/config-v1.1.xml HTTP/1.0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                InputStream in = socket.getInputStream();
                answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            } catch (java.io.IOException e) {
                Thread.sleep(20);
            }
        }
        // The served client config must name the node address as the username.
        assertTrue(answer.contains("<username>" + address + "</username>"));
    }

    @Test
    public void bottomNavigationSwitchesTabs() throws Exception {
        onboarded();
        // extra_tab "chat" makes the screen open on the chat tab.
        MainActivity activity = open(new Intent(app, MainActivity.class).putExtra("extra_tab", "chat"));
        assertEquals(View.VISIBLE, activity.binding.contentChat.getVisibility());
        assertEquals(View.GONE, activity.binding.contentHome.getVisibility());
        // setSelectedItemId triggers the navigation listener just as a tap would.
        activity.binding.bottomNavigation.setSelectedItemId(R.id.nav_settings);
        assertEquals(View.VISIBLE, activity.binding.contentSettings.getVisibility());
        assertEquals(View.GONE, activity.binding.contentChat.getVisibility());
        activity.binding.bottomNavigation.setSelectedItemId(R.id.nav_home);
        assertEquals(View.VISIBLE, activity.binding.contentHome.getVisibility());
        assertEquals(View.GONE, activity.binding.contentSettings.getVisibility());
    }

    @Test
    public void deepLinkOffersAndAddsPeerAndContact() throws Exception {
        onboarded();
        MainActivity activity = open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("tyr://open?peer=tcp://127.0.0.1:9&pubkey=" + KEY + "&name=Bob")));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.deeplink_add_peer_and_contact_title), title(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming stores the peer and a contact whose address is KEY + "@yggmail".
        assertEquals("tcp://127.0.0.1:9", new AppSettings().getPeersString());
        assertTrue(new ChatRepository(activity).hasContact(KEY + "@yggmail"));
        waitForSnackbar(activity, R.string.deeplink_added);
        // After handling, the activity's intent no longer carries the link data.
        assertNull(activity.getIntent().getData());
    }

    @Test
    public void deepLinkErrorBranches() throws Exception {
        AppSettings settings = onboarded();
        // The peer and contact are stored beforehand, so the later link finds both already
        // configured.
        settings.addPeer("tcp://127.0.0.1:9");
        new ChatRepository(app).addContact(KEY + "@yggmail", "Bob");
        // "nonsense" is not a peer URI and brings the invalid-peer snackbar.
        MainActivity activity = open(new Intent(Intent.ACTION_VIEW, Uri.parse("tyr://open?peer=nonsense")));
        waitForSnackbar(activity, R.string.deeplink_invalid_peer);

        // Known peer and known contact, through onNewIntent (singleTop).
        controller.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("tyr://open?peer=tcp://127.0.0.1:9&pubkey=" + KEY)));
        idle();
        waitForSnackbar(activity, R.string.deeplink_already_configured);

        // Another host, or no usable part at all: ignored without a dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tyr://other?peer=tcp://127.0.0.1:10")));
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tyr://open?pubkey=ABC")));
        idle();
        assertEquals(before, ShadowDialog.getLatestDialog());
        assertEquals("tcp://127.0.0.1:9", settings.getPeersString());
    }

    @Test
    public void resumeAsksForNotificationsAndBatteryExemption() throws Exception {
        onboarded();
        // Withdrawing the exemption makes the resumed screen offer the battery snackbar.
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), false);
        MainActivity activity = open();
        waitForSnackbar(activity, R.string.add_to_power_exceptions);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        // The request names this app's package as a package: URI.
        assertEquals("package:com.dralalix.tyr", request.getDataString());
        // The first activity is torn down, and open() replaces controller so tearDown handles the
        // second one.
        controller.pause().stop().destroy();

        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // With notifications off, the snackbar's action requests POST_NOTIFICATIONS.
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        activity = open();
        waitForSnackbar(activity, R.string.allow_notifications_snack);
        activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(android.Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void peerCardsFollowTheNode() throws Exception {
        onboarded().addPeer("tcp://127.0.0.1:9");
        MainActivity activity = open();
        // While the node is stopped, the container holds one TextView saying that no peer is
        // active.
        waitFor(() -> activity.binding.peersContainer.getChildCount() == 1
                && activity.binding.peersContainer.getChildAt(0) instanceof TextView);
        assertEquals(activity.getString(R.string.no_active_peer),
                ((TextView) activity.binding.peersContainer.getChildAt(0)).getText().toString());

        startNode(activity);
        // Once the node runs, that TextView becomes a card: a line with host:port without the
        // scheme and the state, then a latency line.
        waitFor(() -> activity.binding.peersContainer.getChildAt(0) instanceof ViewGroup);
        ViewGroup card = (ViewGroup) activity.binding.peersContainer.getChildAt(0);
        ViewGroup line = (ViewGroup) card.getChildAt(0);
        assertEquals("127.0.0.1:9", ((TextView) line.getChildAt(0)).getText().toString());
        assertEquals(activity.getString(R.string.peer_disconnected), ((TextView) line.getChildAt(1)).getText().toString());
        assertEquals(activity.getString(R.string.peer_latency_unknown), ((TextView) card.getChildAt(1)).getText().toString());
        // The summary is formatted with 0 and 1, and no connection forms to the unused port.
        assertEquals(activity.getString(R.string.peers_summary, 0, 1), activity.binding.textConnectionType.getText().toString());
    }

    @Test
    public void newMessageBroadcastClearsTheChatBadge() throws Exception {
        onboarded();
        MainActivity activity = open();
        // Gives the chat tab a badge of 2 that the broadcast must remove entirely, not just zero.
        activity.binding.bottomNavigation.getOrCreateBadge(R.id.nav_chat).setNumber(2);
        app.sendBroadcast(new Intent("com.dralalix.tyr.NEW_CHAT_MESSAGES"));
        idle();
        assertNull(activity.binding.bottomNavigation.getBadge(R.id.nav_chat));
    }

    @Test
    public void keystoreRecoveryNoticeShowsOnce() throws Exception {
        onboarded();
        // The flag sits in its own preferences file. The main screen shows the recovery dialog
        // once and then deletes the key.
        app.getSharedPreferences("tyr_keystore_recovery", Context.MODE_PRIVATE).edit().putBoolean("recovery_performed", true).commit();
        MainActivity activity = open();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.keystore_recovery_title), title(dialog));
        dialog.dismiss();
        // Pausing and resuming would show the dialog again if the flag were still stored.
        controller.pause().resume();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(app.getSharedPreferences("tyr_keystore_recovery", Context.MODE_PRIVATE).contains("recovery_performed"));
    }
}
