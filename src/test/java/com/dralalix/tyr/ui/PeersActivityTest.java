/*
 * Tests the peers screen, opened from the settings tab as a user would open it. setUp registers a
 * real service's binder for bindService, stores a password and finished onboarding, and opens
 * MainActivity. openPeers clicks settings row 5 and builds PeersActivity from the intent that
 * click started. Tests either edit peers through the add dialog and remove buttons, apply them and
 * check that both the settings and the running node follow, or fill the list from the public peer
 * list's country picker. tearDown takes down PeersActivity if it was opened, then MainActivity,
 * then the node and the service.
 */
package com.dralalix.tyr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;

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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.AppSettings;
import unnamed.PeerInfo;
import unnamed.SettingsFragment;
import unnamed.SettingsItem;

/** The peers screen's jobs, opened from its settings row as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class PeersActivityTest {
    Application app;
    ServiceController<YggmailService> service;
    ActivityController<MainActivity> main;
    ActivityController<PeersActivity> peers;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        service = Robolectric.buildService(YggmailService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YggmailService.class), service.get().onBind(null));
        AppSettings settings = new AppSettings();
        settings.setPassword("secret");
        settings.setOnboardingCompleted(true);
        // The settings are written before the build, so MainActivity stays open instead of going
        // to onboarding.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
    }

    @After
    public void tearDown() {
        if (peers != null) {
            peers.pause().stop().destroy();
        }
        main.pause().stop().destroy();
        service.get().stopInternal();
        service.destroy();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Moves the looper clock 100 ms per step for up to 300 steps and asserts the condition at
        // the end, so a timeout fails.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Clicks the settings tab's row with that id and returns the intent it started. */
    public static Intent clickSettingsRow(MainActivity activity, int rowId) {
        activity.binding.bottomNavigation.setSelectedItemId(R.id.nav_settings);
        idle();
        // The settings tab is hosted in the content_settings container, and its rows are
        // SettingsItem objects matched by id.
        SettingsFragment fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_settings);
        RecyclerView list = (RecyclerView) fragment.binding.recyclerView;
        // An exact 1080 by 20000 layout lets the list bind a holder for every row, so
        // findViewHolderForAdapterPosition finds rows that would sit off screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        // Clicks every row with a matching id. If none matches, no activity starts and null is
        // returned.
        for (int i = 0; i < fragment.items.size(); i++) {
            if (((SettingsItem) fragment.items.get(i)).id == rowId) {
                list.findViewHolderForAdapterPosition(i).itemView.performClick();
            }
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    PeersActivity openPeers() {
        // Asserts that row 5 opens PeersActivity before the activity is built from that intent.
        Intent intent = clickSettingsRow(main.get(), 5);
        assertEquals(PeersActivity.class.getName(), intent.getComponent().getClassName());
        peers = Robolectric.buildActivity(PeersActivity.class, intent).setup();
        return peers.get();
    }

    static void addPeer(PeersActivity activity, String uri) {
        activity.binding.addButton.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_peer_url)).setText(uri);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static List<String> nodePeers() {
        List<String> uris = new ArrayList<>();
        // Reads the running node's peers through the static instance, so the service must be
        // started.
        for (PeerInfo peer : YggmailService.instance.getPeerStatuses()) {
            uris.add(peer.uri);
        }
        return uris;
    }

    @Test
    public void addRemoveAndApplyChangesTheNodesPeers() throws Exception {
        // Starts the node the way MainActivityTest's startNode does: click, then deliver each
        // recorded start intent.
        main.get().binding.buttonToggleService.performClick();
        Intent start;
        while ((start = shadowOf(app).getNextStartedService()) != null) {
            service.get().onStartCommand(start, 0, 1);
        }
        waitFor(() -> YggmailService.isRunning);
        PeersActivity activity = openPeers();

        addPeer(activity, "tcp://127.0.0.1:20101");
        addPeer(activity, "tls://127.0.0.1:20102");
        // A URI without a port is rejected with a toast and the list keeps only the two valid
        // peers.
        addPeer(activity, "tcp://127.0.0.1");
        assertEquals(activity.getString(R.string.invalid_peer_url), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("tcp://127.0.0.1:20101", "tls://127.0.0.1:20102"), activity.peers);

        RecyclerView list = activity.binding.peersList;
        // Lays the list out so the first row's holder exists and its remove button can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_remove_peer).performClick();
        assertEquals(Arrays.asList("tls://127.0.0.1:20102"), activity.peers);

        activity.binding.applyButton.performClick();
        // The overlay is shown while the change is applied, and the screen finishes once it is
        // done.
        assertEquals(View.VISIBLE, activity.binding.progressOverlay.getVisibility());
        waitFor(activity::isFinishing);
        assertEquals("tls://127.0.0.1:20102", new AppSettings().getPeersString());
        // The node picks up the new list later than the stored settings do, so it is waited for.
        waitFor(() -> nodePeers().equals(Arrays.asList("tls://127.0.0.1:20102")));
    }

    @Test
    public void publicListCountryPeersJoinTheList() throws Exception {
        PeersActivity activity = openPeers();
        // The refresh leads to a dialog listing countries. The first row covers all countries and
        // each row shows its counts.
        activity.binding.refreshButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(activity.getString(R.string.peer_list_all_countries) + " (3/6)", countries.getItemAtPosition(0));
        assertEquals("Germany (2/3)", countries.getItemAtPosition(1));
        assertEquals("United kingdom (1/2)", countries.getItemAtPosition(2));
        // Picking the second row, Germany, adds that country's peers to the list in the order
        // shown, and the adapter holds the same three.
        countries.performItemClick(null, 1, 1);
        idle();
        assertEquals(Arrays.asList("tcp://127.0.0.1:20001", "tls://127.0.0.1:20002", "tcp://127.0.0.1:20003"), activity.peers);
        assertEquals(3, activity.binding.peersList.getAdapter().getItemCount());
    }
}
