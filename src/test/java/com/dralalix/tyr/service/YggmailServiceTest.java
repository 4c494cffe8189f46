/*
 * Checks that the node service starts and stops when started the way the app starts it. start()
 * takes the start intent the app sends and builds the service from it. It attaches a listener that
 * records each status update and its detail text in two parallel lists, then delivers the start
 * command. await sleeps in real time and drains the main looper between checks, so work on other
 * threads and the callbacks it posts can both move forward. Each test then checks the recorded
 * status sequence, the static isRunning flag, the SMTP and IMAP listeners and the notification
 * text. tearDown destroys whatever controller is still set.
 */
package com.dralalix.tyr.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppSettings;
import unnamed.StatusUpdate;
import unnamed.ViewFinder;

/** The node service's start and stop, started as the app starts it (ViewFinder.startService). */
@RunWith(RobolectricTestRunner.class)
public class YggmailServiceTest {

    Application app;
    ServiceController<YggmailService> controller;
    /**
     * The listener appends to both lists at the same moment, so details.get(i) is the text that
     * came with updates.get(i).
     */
    final List<StatusUpdate> updates = new ArrayList<>();
    final List<String> details = new ArrayList<>();

    @After
    public void tearDown() {
        // The stop test destroys its own controllers and nulls the field, so only a controller
        // that is still set is destroyed here.
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Starts the service from the intent the app sends, with a listener attached. */
    YggmailService start() {
        app = RuntimeEnvironment.getApplication();
        ViewFinder.startService(app);
        // The intent is taken from the shadow's queue of started services rather than built by
        // hand, so the assertion below checks the component that the app's own call targets.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(YggmailService.class.getName(), intent.getComponent().getClassName());
        // create() runs only onCreate, so the listener is in place before the start command and
        // catches the first STARTING update.
        controller = Robolectric.buildService(YggmailService.class, intent).create();
        YggmailService service = controller.get();
        service.statusListeners.add((update, detail) -> {
            updates.add(update);
            details.add(detail);
        });
        controller.startCommand(0, 1);
        return service;
    }

    /**
     * Polls at most 200 times 25 ms, about 5 s, and returns quietly on timeout so the caller's
     * assertions report the failure. The last idle runs callbacks posted after the condition
     * turned true.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first line the server sends on its own after connect, or null if it closes
     * without sending a line.
     */
    static String greeting(int port) throws Exception {
        try (Socket socket = new Socket("127.0.0.1", port)) {
            return new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine();
        }
    }

    String notificationText() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // String.valueOf makes a missing text compare as the string "null" instead of throwing.
        return String.valueOf(shadowOf(manager).getNotification(1001).extras.getCharSequence("android.text"));
    }

    @Test
    public void startRunsTheNodeAndReportsIt() throws Exception {
        new AppSettings().setPassword("correct horse");
        YggmailService service = start();
        await(() -> updates.contains(StatusUpdate.RUNNING) || updates.contains(StatusUpdate.ERROR));

        // The details are the failure message, so an unexpected ERROR shows its reason.
        assertEquals(String.valueOf(details), List.of(StatusUpdate.STARTING, StatusUpdate.RUNNING), updates);
        assertTrue(YggmailService.isRunning);
        AppSettings settings = new AppSettings();
        // The address must be 64 lowercase hex characters followed by "@yggmail", and the next
        // check ties those characters to the stored public key.
        assertTrue(settings.getMailAddress(), settings.getMailAddress().matches("[0-9a-f]{64}@yggmail"));
        assertEquals(settings.getMailAddress(), settings.getPublicKey() + "@yggmail");
        // An SMTP server greets with a 220 line and an IMAP server with "* OK", which shows that
        // both listeners accept connections.
        assertTrue(greeting(1025).startsWith("220"));
        assertTrue(greeting(1143).startsWith("* OK"));
        assertEquals(app.getString(com.dralalix.tyr.R.string.status_running), notificationText());

        // The status loop's first round (5 s after start) puts the node's peer count in the notification.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(app.getString(com.dralalix.tyr.R.string.notification_running_peers, 0L), notificationText());
    }

    @Test
    public void startWithoutPasswordEndsInErrorAndStopsItself() throws Exception {
        YggmailService service = start();
        // No password was set, so this start must end in ERROR.
        await(() -> updates.contains(StatusUpdate.ERROR));

        assertEquals(List.of(StatusUpdate.STARTING, StatusUpdate.ERROR), updates);
        assertEquals("Password not configured", details.get(1));
        assertFalse(YggmailService.isRunning);
        // Shows that the service called stopSelf itself after the error.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void stopAndSoftStopCloseTheNode() throws Exception {
        new AppSettings().setPassword("pw");
        for (String action : new String[]{"com.dralalix.tyr.STOP", "com.dralalix.tyr.SOFT_STOP"}) {
            // Clearing keeps the STOPPED from the first round from satisfying the second round's
            // wait.
            updates.clear();
            YggmailService service = start();
            await(() -> YggmailService.isRunning);
            // withIntent swaps the intent the controller delivers, and start id 2 marks it as a
            // second command to the running service.
            controller.withIntent(new Intent(app, YggmailService.class).setAction(action)).startCommand(0, 2);
            // Waits for both the status and stopSelf, because they may land at different moments.
            await(() -> updates.contains(StatusUpdate.STOPPED) && shadowOf(service).isStoppedBySelf());

            assertEquals(StatusUpdate.STOPPED, service.state);
            assertFalse(YggmailService.isRunning);
            assertTrue(shadowOf(service).isStoppedBySelf());
            // A refused connection on the SMTP port shows that the node's listener closed.
            try {
                greeting(1025);
                fail("SMTP still listening after " + action);
            } catch (ConnectException expected) {
                // closed
            }
            // Each round destroys its own service, and nulling the field keeps tearDown from
            // destroying it a second time.
            controller.destroy();
            controller = null;
        }
    }
}
