/*
 * Clicks each row of the settings tab inside a real MainActivity and checks the effect on
 * AppSettings, on windows, on started activities and services, and on a running node. setUp saves
 * a password and finished onboarding and binds the created service, but starts neither the node
 * nor the activity. Tests that need the node call startNode first, and openSettings builds
 * MainActivity lazily once and reuses it. Rows are found by SettingsItem id after a full layout,
 * and dialogs are always the latest one shown. Service starts are only queued, so
 * deliverServiceIntents passes them to onStartCommand by hand, and waitFor mixes real sleeps with
 * looper time for work that ends on other threads.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.AboutActivity;
import com.dralalix.tyr.ui.MainActivity;
import com.dralalix.tyr.ui.PeersActivity;
import com.dralalix.tyr.ui.logs.LogsActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Each settings row's job, run from the settings tab as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    Application app;
    AppSettings settings;
    ServiceController<YggmailService> service;
    ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = new AppSettings();
        settings.setPassword("secret");
        settings.setOnboardingCompleted(true);
        service = Robolectric.buildService(YggmailService.class).create();
        // Any bindService for YggmailService now gets this service's binder, so MainActivity talks
        // to the same instance the tests drive.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YggmailService.class),
                service.get().onBind(null));
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        // Also stops the node when a test started it, before the controller destroys the service.
        service.get().stopInternal();
        service.destroy();
    }

    /**
     * Takes at most 1000 steps, each 20 ms of real time plus 100 ms of looper time: about 20 s
     * real and 100 s simulated before the final assertion fails.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The main looper's clock moves only when advanced: 100 ms per step, so delayed polls run.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Opens the main screen on its settings tab. */
    SettingsFragment openSettings() {
        // Built once per test, so a second call returns to the same activity with its dialogs,
        // pending results and fragment state.
        if (controller == null) {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
        }
        MainActivity activity = controller.get();
        ((BottomNavigationView) activity.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_settings);
        // Selecting the tab only schedules the fragment change; idling commits it before the
        // fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_settings);
    }

    /** The settings row with this id, laying the whole list out first. */
    static View row(SettingsFragment fragment, int id) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recyclerView);
        // An exact height of 20000 px lets every row be laid out at once, so a view holder exists
        // for any position instead of null for rows off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        for (int i = 0; i < fragment.items.size(); i++) {
            // Rows are matched by their SettingsItem id, not by position in the list.
            if (((SettingsItem) fragment.items.get(i)).id == id) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        throw new AssertionError("no row " + id);
    }

    static void clickRow(SettingsFragment fragment, int id) {
        row(fragment, id).performClick();
        // Idling runs whatever the click posted, such as showing a dialog, before the test looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Applies the app's chosen locale as Android 13+ does, and shows the settings tab again. */
    String languageRowTitleAfterRestart() {
        // The "+" adds the locale tags as a qualifier on top of the current ones; recreate then
        // reloads the resources with them.
        RuntimeEnvironment.setQualifiers("+" + AppCompatDelegate.getApplicationLocales().toLanguageTags());
        controller.recreate();
        // Reads the row's title from the recreated activity's settings tab, where the language
        // test expects the localized word.
        return ((TextView) row(openSettings(), 11).findViewById(R.id.title)).getText().toString();
    }

    static AlertDialog dialog() {
        // Always returns the newest dialog, so a test must read it right after the click that
        // showed it.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void choose(int item) {
        AlertDialog dialog = dialog();
        // Clicks the entry at this position of the latest dialog's list, passing the position as
        // the id too.
        dialog.getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Typing does not submit anything; the test still presses a dialog button afterwards.
     */
    static void type(int id, String text) {
        ((EditText) dialog().findViewById(id)).setText(text);
    }

    static String read(File file) {
        try {
            // Decoded with the platform charset; it is only searched for an ASCII line.
            return new String(Files.readAllBytes(file.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    static String snackbar(SettingsFragment fragment) {
        TextView text = fragment.requireView().findViewById(com.google.android.material.R.id.snackbar_text);
        // Returns null when no snackbar text view is inside the fragment's view, so waitFor simply
        // keeps polling.
        return text == null ? null : text.getText().toString();
    }

    /** Hands the service the intents the app started it with, as the system would. */
    void deliverServiceIntents() {
        Intent intent;
        // Takes each started service intent off the queue, in the order the app started them,
        // until none is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            service.get().onStartCommand(intent, 0, 1);
        }
    }

    void startNode() throws InterruptedException {
        // ViewFinder.startService queues a service start, and deliverServiceIntents then hands it
        // to the service.
        ViewFinder.startService(app);
        deliverServiceIntents();
        waitFor(() -> YggmailService.isRunning);
    }

    /** Answers the document picker the fragment launched with the given file. */
    void pick(File file) {
        Activity activity = controller.get();
        // The next activity started for a result is taken as the picker request, so pick must
        // follow the click that launched it.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The answer carries the file's Uri as its data, and the fragment then reads or writes
        // that file as the chosen document.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchRowsAreSavedAndApplied() {
        SettingsFragment fragment = openSettings();
        // Each of these rows toggles one switch; the assertions below name the setting each one
        // turned on.
        clickRow(fragment, 2);
        clickRow(fragment, 27);
        clickRow(fragment, 28);
        clickRow(fragment, 14);
        assertTrue(settings.isAutoStartEnabled());
        assertTrue(settings.getAcceptMessagesFromNonContacts());
        assertTrue(settings.getBlockScreenshots());
        assertTrue(LogSettings.loggingEnabled);
        // The screenshot block is applied to the open window at once, not only saved.
        assertTrue((controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // A window opened later gets the flag too.
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Built after the switch, so its flag shows that the setting also reaches windows opened
        // later.
        assertTrue((about.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

        // After boot, the node is started because auto start is on.
        shadowOf(app).clearStartedServices();
        // Started services were cleared just before, so no earlier start can satisfy the boot
        // check below.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        // The boot broadcast alone led to a YggmailService start, because auto start is now on.
        assertEquals(YggmailService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Clicking the same row again turns the setting off and clears the flag on the open
        // window.
        clickRow(fragment, 28);
        assertFalse(settings.getBlockScreenshots());
        assertEquals(0, controller.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void screenRowsOpenPeersLogsAndAbout() {
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 5);
        // Each click starts its screen, and the started intents are read from the application's
        // queue in click order.
        assertEquals(PeersActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickRow(fragment, 15);
        assertEquals(LogsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        clickRow(fragment, 18);
        Intent about = shadowOf(app).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // The about screen is built from the very intent the row started.
        Activity activity = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    public void changePasswordReachesTheRunningNode() throws Exception {
        // The node runs before the activity opens, so the new password can be passed to it.
        startNode();
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 7);
        type(R.id.edit_new_password, "new secret");
        type(R.id.edit_confirm_password, "new secret");
        // The confirm button compares both fields before anything is saved.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("new secret", settings.getPassword());
        // The node accepts the new password for the IMAP login.
        String address = settings.getMailAddress();
        // The node may take the new password after the save returns, so logins are retried until
        // one succeeds.
        waitFor(() -> imapLogin(address, "new secret"));
    }

    static boolean imapLogin(String user, String password) {
        // Any failure, from a refused connection to an unexpected reply, counts as a failed login
        // so that waitFor can keep trying.
        try (Socket socket = new Socket("127.0.0.1", 1143)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
            in.readLine();
            out.print("a LOGIN \"" + user + "\" \"" + password + "\"\r\n");
            out.flush();
            // Only the first line after the login is checked, and it must be the tagged OK.
            return in.readLine().startsWith("a OK");
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void passwordMustMatchAndNotBeEmpty() {
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 7);
        type(R.id.edit_new_password, "one");
        type(R.id.edit_confirm_password, "two");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.passwords_do_not_match), ShadowToast.getTextOfLatestToast());
        clickRow(fragment, 7);
        // Both fields are left empty this time, so they match, and the empty check is what fails.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.password_empty), ShadowToast.getTextOfLatestToast());
        // Neither failed attempt changed the saved password.
        assertEquals("secret", settings.getPassword());
    }

    @Test
    public void regenerateKeysGivesTheNodeANewAddress() throws Exception {
        startNode();
        String oldAddress = settings.getMailAddress();
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 8);
        // Confirming starts the regeneration, which goes through the service by start intents.
        press(DialogInterface.BUTTON_POSITIVE);
        // The first batch of intents is handed over. Then the test waits for the next start that
        // gets queued and hands that over too.
        deliverServiceIntents();
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        deliverServiceIntents();
        // The snackbar text is the signal that regeneration has finished.
        waitFor(() -> app.getString(R.string.keys_regenerated).equals(snackbar(fragment)));
        assertTrue(YggmailService.isRunning);
        assertTrue(settings.getMailAddress().endsWith("@yggmail"));
        // The node now reports an address different from the one it had before.
        assertNotEquals(oldAddress, settings.getMailAddress());
    }

    @Test
    public void regenerateFailureKeepsTheKeys() throws Exception {
        // A known address is saved so the test can see it survive the failed regeneration.
        settings.saveMailAddress("kept@yggmail");
        // A directory with content cannot be deleted like the identity file.
        File identity = new File(app.getFilesDir(), "yggmail.db");
        identity.mkdirs();
        Files.write(new File(identity, "x").toPath(), new byte[]{1});
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 8);
        press(DialogInterface.BUTTON_POSITIVE);
        // The error shows as a snackbar on the same fragment.
        waitFor(() -> app.getString(R.string.error_regenerate_keys).equals(snackbar(fragment)));
        assertEquals("kept@yggmail", settings.getMailAddress());
        // The loading overlay is hidden again after the failure, so the screen stays usable.
        assertEquals(View.GONE, fragment.requireView().findViewById(R.id.loading_overlay).getVisibility());
    }

    @Test
    public void backupAndRestoreBringBackAddressSettingsAndChats() throws Exception {
        startNode();
        String address = settings.getMailAddress();
        // A contact, a theme and the node's address are the three kinds of data the round trip
        // must bring back.
        new ChatRepository(app).addContact("friend@yggmail", "Friend");
        settings.setTheme("dark");
        File backup = new File(app.getCacheDir(), "backup.tyrbk");

        SettingsFragment fragment = openSettings();
        clickRow(fragment, 9);
        // In this dialog, the first entry leads to the backup password fields, and the second,
        // used in the restore below, leads to the file picker.
        choose(0);
        type(R.id.edit_backup_password, "backup pw");
        type(R.id.edit_confirm_backup_password, "backup pw");
        press(DialogInterface.BUTTON_POSITIVE);
        // Answers the picker the backup launched, so the backup is written into this file.
        pick(backup);
        waitFor(() -> app.getString(R.string.backup_created).equals(snackbar(fragment)));
        // The file must start with the five ASCII bytes TYRBK.
        assertArrayEquals("TYRBK".getBytes(), java.util.Arrays.copyOf(Files.readAllBytes(backup.toPath()), 5));

        // Everything is lost: the node's identity, the chats and the settings.
        service.get().stopInternal();
        // The node must have stopped before its identity file is deleted.
        waitFor(() -> !YggmailService.isRunning);
        new File(app.getFilesDir(), "yggmail.db").delete();
        app.deleteDatabase("chat.db");
        settings.clearKeys();
        // The theme is switched away from dark so the restore's effect on settings can be seen.
        settings.setTheme("light");

        clickRow(fragment, 9);
        // The restore picks the file before it asks for the password.
        choose(1);
        pick(backup);
        type(R.id.edit_password, "backup pw");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.getString(R.string.restore_done).equals(ShadowToast.getTextOfLatestToast()));
        // After restoring, the app restarts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals("dark", settings.getTheme());
        // The app password comes back with the backup.
        assertEquals("secret", settings.getPassword());
        assertTrue(new ChatRepository(app).isContact("friend@yggmail"));
        // The restarted node has its old address again.
        settings.clearKeys();
        // The restored address was cleared from settings again, so the address checked below can
        // only come from the restarted node. The starts queued during the restore reach the
        // service only now.
        deliverServiceIntents();
        waitFor(() -> YggmailService.isRunning && settings.getMailAddress() != null);
        // The node has the same address as before the loss, so its identity came back with the
        // backup.
        assertEquals(address, settings.getMailAddress());
    }

    @Test
    public void wrongBackupPasswordFailsTheRestore() throws Exception {
        File backup = new File(app.getCacheDir(), "backup.tyrbk");
        // The backup is written directly, not through the dialog, with a password that differs
        // from the one typed below.
        SettingsResultCallback.writeBackup(app, settings, Uri.fromFile(backup), "right", false, false);
        // Changed after the backup, so a wrongful restore would show up as a different theme.
        settings.setTheme("light");
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 9);
        choose(1);
        pick(backup);
        type(R.id.edit_password, "wrong");
        // A wrong password must fail the restore and leave the settings untouched.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> app.getString(R.string.restore_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("light", settings.getTheme());
    }

    @Test
    public void themeAndLanguageAreSavedAndApplied() {
        clickRow(openSettings(), 12);
        // The third entry of the theme list selects dark, and the night mode is applied at once.
        choose(2);
        assertEquals("dark", settings.getTheme());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        clickRow(openSettings(), 11);
        // The third language entry selects Russian, which is both saved and set as the app
        // locales.
        choose(2);
        assertEquals("ru", settings.getLanguage());
        assertEquals("ru", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        // The row title appears in the new language only after the restart.
        assertEquals("Язык", languageRowTitleAfterRestart());
        clickRow(openSettings(), 11);
        // The second entry goes back to English, and the title follows after another restart.
        choose(1);
        assertEquals("Language", languageRowTitleAfterRestart());
    }

    @Test
    public void clearLogsRunsTheClearAfterConfirming() throws Exception {
        // A known line is logged first, so the test can see that the clear removed it.
        android.util.Log.e("SettingsFragmentTest", "line to clear");
        File log = new File(System.getenv("TYR_LOGCAT_FILE"));
        SettingsFragment fragment = openSettings();
        clickRow(fragment, 16);
        // Confirming the dialog is what runs the clear, and the toast appears at once.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.logs_cleared), ShadowToast.getTextOfLatestToast());
        // stubs/logcat -c empties the log file that Robolectric writes to.
        waitFor(() -> !read(log).contains("line to clear"));
    }
}
