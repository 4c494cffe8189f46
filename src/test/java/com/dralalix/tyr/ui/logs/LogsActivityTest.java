/*
 * Drives the logs screen end to end under Robolectric. setUp binds the real service to the
 * application, saves settings with log collection on and starts MainActivity, whose startup lines
 * become the log the tests read. openLogs reaches LogsActivity only through the settings row
 * click, then waits until the log text has been loaded, and share fires the toolbar's share
 * action. One test checks that the shown, copied and zipped text are identical; the other empties
 * the log first and checks the empty-log messages. tearDown must run after each test because it
 * restores the static ShadowLog.stream that the empty-log test nulls out.
 */
package com.dralalix.tyr.ui.logs;

import static com.dralalix.tyr.ui.PeersActivityTest.clickSettingsRow;
import static com.dralalix.tyr.ui.PeersActivityTest.idle;
import static com.dralalix.tyr.ui.PeersActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.zip.ZipInputStream;

import unnamed.AppSettings;

/** The logs screen, opened from its settings row as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class LogsActivityTest {
    ServiceController<YggmailService> service;
    ActivityController<MainActivity> main;
    ActivityController<LogsActivity> logs;
    /**
     * Captured when the test instance is built, before any test changes the static stream, so
     * tearDown can put it back.
     */
    final PrintStream logStream = ShadowLog.stream;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // Each test has its own data dir, but FileProvider keeps the roots of the first one it saw
        // in this JVM in a static cache.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // Once the map is cleared, the next FileProvider lookup reads the paths of this test's own
        // data dir. The share test needs this to open the zip it gets back.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // MainActivity binds to the service at its start
        Application app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(YggmailService.class).create();
        // Any bind to YggmailService is now answered with the binder of this created service, so
        // MainActivity talks to the same instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YggmailService.class), service.get().onBind(null));
        AppSettings settings = new AppSettings();
        settings.setPassword("secret");
        settings.setOnboardingCompleted(true);
        // The "enable log collection" setting: the app logs its steps
        settings.setLogCollectionEnabled(true);
        // The settings are saved before setup, so the activity starts with them already in place
        // and logs its startup steps.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        // logs stays null when a test failed before openLogs built the activity.
        if (logs != null) {
            logs.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        service.destroy();
        ShadowLog.stream = logStream;
    }

    LogsActivity openLogs() throws InterruptedException {
        // The click only returns the intent, and the assertion below is what ties this row to
        // LogsActivity; the activity is then built from that intent by hand.
        Intent intent = clickSettingsRow(main.get(), 15);
        assertEquals(LogsActivity.class.getName(), intent.getComponent().getClassName());
        logs = Robolectric.buildActivity(LogsActivity.class, intent).setup();
        LogsActivity activity = logs.get();
        // The log is loaded after setup returns, so the test advances until the text view is no
        // longer empty; the empty-log placeholder also counts as text.
        waitFor(() -> activity.binding.logsText.getText().length() > 0);
        return activity;
    }

    void share(LogsActivity activity) {
        // Runs the menu item's handler directly, without opening the toolbar's overflow menu.
        activity.binding.toolbar.getMenu().performIdentifierAction(R.id.action_share_logs, 0);
    }

    @Test
    public void showsCopiesAndSharesTheAppsLog() throws Exception {
        LogsActivity activity = openLogs();
        String text = activity.binding.logsText.getText().toString();
        // MainActivity logged this line during setUp because log collection was on.
        assertTrue(text, text.contains("D/MainActivity: Starting network monitoring"));
        assertEquals(text, activity.logsContent);

        // A long click on the text is what copies it; performLongClick returns true only if a
        // listener handled the click.
        assertTrue(activity.binding.logsText.performLongClick());
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.logs_copied), ShadowToast.getTextOfLatestToast());

        share(activity);
        // The chooser start may come later than the click, so the test waits until an activity
        // start is queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent as an extra, and that inner intent carries the
        // MIME type and the stream URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/zip", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dralalix.tyr.fileprovider", uri.getAuthority());
        // The content resolver resolves this URI through the FileProvider, which only finds the
        // file because setUp cleared its cached roots.
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             ZipInputStream zip = new ZipInputStream(in)) {
            assertEquals("tyr_logs.txt", zip.getNextEntry().getName());
            // The first entry's bytes, decoded as UTF-8, must equal the shown text character for
            // character.
            assertEquals(text, new String(zip.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void anEmptyLogSaysSoOnShowCopyAndShare() throws Exception {
        // The settings row "clear logs" empties the log (logcat -c) after its confirmation; from
        // then on nothing is logged (the test harness's own lifecycle lines included).
        clickSettingsRow(main.get(), 16);
        // Nulled before the confirm click, so the lifecycle lines of the dialog and later steps do
        // not refill the file; tearDown restores it.
        ShadowLog.stream = null;
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Path log = Paths.get(System.getenv("TYR_LOGCAT_FILE"));
        waitFor(() -> {
            try {
                // NUL characters are stripped first, so a file left holding only NULs counts as
                // empty.
                return new String(Files.readAllBytes(log), StandardCharsets.UTF_8).replace("\0", "").isEmpty();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        // openLogs still returns on an empty log, because its wait is met by the placeholder text
        // shown instead.
        LogsActivity activity = openLogs();
        assertEquals(activity.getString(R.string.no_logs_available), activity.binding.logsText.getText().toString());

        activity.binding.logsText.performLongClick();
        assertEquals(activity.getString(R.string.no_logs_to_copy), ShadowToast.getTextOfLatestToast());
        share(activity);
        // On an empty log, share reports with a toast instead of starting the chooser; the toast
        // may appear later than the click, hence the wait.
        waitFor(() -> activity.getString(R.string.no_logs_to_share).equals(ShadowToast.getTextOfLatestToast()));
    }
}
