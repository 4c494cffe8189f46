/*
 * Shows the settings screen as a RecyclerView of fixed header, switch and plain rows handed to
 * SettingsAdapter, with a loading overlay used during service operations. Restarting the service
 * and regenerating keys send intents to YggmailService and then continue through delayed
 * main-thread tasks. The completion handlers hide the overlay only once YggmailService.isRunning
 * is true; otherwise they schedule another task a second later. Backup creation and restore run
 * through two activity result launchers registered when the fragment is built. binding exists only
 * between onCreateView and onDestroyView, so setLoading skips when it is null and the delayed
 * handlers return early once the fragment is detached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;

import java.io.File;
import java.util.ArrayList;

import android.os.Bundle;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import com.google.android.material.snackbar.Snackbar;
import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Settings fragment with all application settings
 */
public final class SettingsFragment extends Fragment {
    public SettingsBinding binding;
    public SettingsAdapter adapter;
    /**
     * Built on the first getValue call by NoArgFactory code 6; getSettings casts the result to
     * AppSettings.
     */
    public final Lazy settingsStore = LazyKt.lazy(new NoArgFactory((byte) 6));

    /**
     * Kept across view recreations; onViewCreated clears it before refilling, so rows are not
     * duplicated.
     */
    public final ArrayList items = new ArrayList<>();
    public boolean backupIncludesMail;
    /**
     * Backup options start with mail excluded, an empty password and chat included.
     */
    public String backupPassword = "";
    public boolean backupIncludesChat = true;

    public final ActivityResultLauncher createBackupLauncher;
    public final ActivityResultLauncher restoreBackupLauncher;

    public SettingsFragment() {
        super();
        // Both result launchers are registered during construction, before any view exists;
        // callback 0 writes a new backup and callback 1 restores one.
        ResultContract createContract = new ResultContract((byte) 0);
        // AndroidX requires registration before the fragment is created; registering later throws
        // IllegalStateException.
        createBackupLauncher = registerForActivityResult(
                createContract,
                new SettingsResultCallback(this, (byte) 0)
        );
        ResultContract openContract = new ResultContract((byte) 2);
        restoreBackupLauncher = registerForActivityResult(
                openContract,
                new SettingsResultCallback(this, (byte) 1)
        );
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // id tracks the view currently being looked up, so the error names the first missing one.
        // For example, if the overlay is found but the text is missing, the report names
        // loading_text.
        int id = R.id.loading_overlay;
        FrameLayout loadingOverlay = (FrameLayout) ViewFinder.findChildViewById(view, R.id.loading_overlay);
        if (loadingOverlay != null) {
            id = R.id.loading_text;
            TextView loadingText = (TextView) ViewFinder.findChildViewById(view, R.id.loading_text);
            if (loadingText != null) {
                id = R.id.recyclerView;
                RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, R.id.recyclerView);
                if (recyclerView != null) {
                    // The inflated root is cast to CoordinatorLayout, so the layout's root element
                    // must be of that type.
                    CoordinatorLayout root = (CoordinatorLayout) view;
                    binding = new SettingsBinding(
                            root,
                            loadingOverlay,
                            loadingText,
                            recyclerView
                    );
                    return root;
                }
            }
        }
        // Reached only when a required child is missing; if report returns, the fragment ends up
        // with no view.
        ErrorReporter.report(
                "Missing required view with ID: "
                .concat(view.getResources().getResourceName(id))
        );
        return null;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Cleared so that delayed tasks outliving the view find null, and setLoading then does
        // nothing instead of touching detached views.
        binding = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        RecyclerView recyclerView = binding.recyclerView;
        recyclerView.setLayoutManager(
                new LinearLayoutManager(requireContext())
        );
        binding.recyclerView.addItemDecoration(
                new DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL)
        );

        items.clear();

        // Row ids are fixed numbers, not positions: 26 and 27 sit between 5 and 6, and 28 sits
        // between 6 and 7. Headers and plain rows pass 20 and 16 as the last argument, while
        // switch rows pass their current stored value.
        items.add(new SettingsItem(
                1, R.string.service_settings, 0,
                ItemType.HEADER, 20
        ));
        // Switch rows read their stored value here, so they show the settings as they were when
        // the view was created.
        items.add(new SettingsItem(
                2, R.string.auto_start_on_boot, R.string.auto_start_description,
                ItemType.SWITCH, getSettings().isAutoStartEnabled()
        ));

        items.add(new SettingsItem(
                4, R.string.network_settings, 0,
                ItemType.HEADER, 20
        ));
        items.add(new SettingsItem(
                5, R.string.configure_peers_title, R.string.configure_peers_description,
                ItemType.PLAIN, 16
        ));

        items.add(new SettingsItem(
                26, R.string.chat_settings, 0,
                ItemType.HEADER, 20
        ));
        items.add(new SettingsItem(
                27, R.string.chat_accept_non_contacts, R.string.chat_accept_non_contacts_description,
                ItemType.SWITCH, getSettings().getAcceptMessagesFromNonContacts()
        ));

        items.add(new SettingsItem(
                6, R.string.security_settings, 0,
                ItemType.HEADER, 20
        ));
        items.add(new SettingsItem(
                28, R.string.chat_block_screenshots, R.string.chat_block_screenshots_description,
                ItemType.SWITCH, getSettings().getBlockScreenshots()
        ));
        items.add(new SettingsItem(
                7, R.string.change_password, R.string.change_password_description,
                ItemType.PLAIN, 16
        ));
        items.add(new SettingsItem(
                8, R.string.regenerate_keys, R.string.regenerate_keys_description,
                ItemType.PLAIN, 16
        ));
        items.add(new SettingsItem(
                9, R.string.backup_restore, R.string.backup_restore_description,
                ItemType.PLAIN, 16
        ));

        items.add(new SettingsItem(
                10, R.string.appearance_settings, 0,
                ItemType.HEADER, 20
        ));
        items.add(new SettingsItem(
                11, R.string.language, R.string.language_description,
                ItemType.PLAIN, 16
        ));
        items.add(new SettingsItem(
                12, R.string.theme, R.string.theme_description,
                ItemType.PLAIN, 16
        ));

        items.add(new SettingsItem(
                13, R.string.debug_settings, 0,
                ItemType.HEADER, 20
        ));
        items.add(new SettingsItem(
                14, R.string.enable_log_collection, R.string.enable_log_collection_description,
                ItemType.SWITCH, getSettings().isLogCollectionEnabled()
        ));
        items.add(new SettingsItem(
                15, R.string.collect_logs, R.string.collect_logs_description,
                ItemType.PLAIN, 16
        ));
        items.add(new SettingsItem(
                16, R.string.clear_logs, R.string.clear_logs_description,
                ItemType.PLAIN, 16
        ));

        items.add(new SettingsItem(
                17, R.string.about_settings, 0,
                ItemType.HEADER, 20
        ));
        items.add(new SettingsItem(
                18, R.string.about_app, R.string.about_app_description,
                ItemType.PLAIN, 16
        ));

        adapter = new SettingsAdapter(items, this);
        binding.recyclerView.setAdapter(adapter);
    }

    public final AppSettings getSettings() {
        return (AppSettings) settingsStore.getValue();
    }

    public final void restartService() {
        // The overlay goes up before the soft-stop intent is sent; the follow-up SettingsTask 2
        // runs 6000 ms later on the main thread.
        setLoading(getString(R.string.restarting_service), true);

        Context context = requireContext();
        Intent intent = new Intent(context, YggmailService.class);
        intent.setAction("com.dralalix.tyr.SOFT_STOP");
        context.startService(intent);

        new Handler(Looper.getMainLooper()).postDelayed(
                new SettingsTask(this, (byte) 2),
                6000
        );
    }

    public final void regenerateKeysWithRestart() {
        // Read before the STOP intent is sent, so it records whether the service was running at
        // the start and decides whether to restart afterwards.
        boolean isRunning = YggmailService.isRunning;

        setLoading(getString(R.string.regenerating_keys), true);

        if (isRunning) {
            Context context = requireContext();
            Intent intent = new Intent(context, YggmailService.class);
            intent.setAction("com.dralalix.tyr.STOP");
            context.startService(intent);

            // Waits 2000 ms after the stop before DeferredCall 3 runs with isRunning, which is
            // always true on this branch.
            new Handler(Looper.getMainLooper()).postDelayed(
                    new DeferredCall((byte) 3, this, isRunning),
                    2000
            );
        } else {
            // The service is not running, so keys are regenerated at once with false, and no
            // restart follows.
            regenerateKeys(isRunning);
        }
    }

    public final void regenerateKeys(boolean restartAfter) {
        // This can run from a delayed callback after the fragment is detached, when requireContext
        // would throw.
        if (!isAdded()) return;


        Context context = requireContext();
        File dbFile = new File(context.getFilesDir(), "yggmail.db");

        // A missing database file counts as success, so the keys are still cleared.
        boolean deleted = true;
        if (dbFile.exists()) {
            deleted = dbFile.delete();
        }

        if (deleted) {
            // Keys are cleared only once the file is gone; if the delete fails, they are kept and
            // an error snackbar is shown.
            getSettings().clearKeys();

            if (restartAfter) {
                // binding is checked because the view may already be destroyed. The overlay stays
                // up, and SettingsTask 1 follows 2000 ms after ViewFinder.startService.
                if (binding != null) {
                    binding.loadingText.setText(getString(R.string.restarting_service));
                }

                ViewFinder.startService(requireContext());

                new Handler(Looper.getMainLooper()).postDelayed(
                        new SettingsTask(this, (byte) 1),
                        2000
                );
            } else {
                setLoading(null, false);
                View requireView = requireView();
                Resources resources = requireView.getResources();
                CharSequence text = resources.getText(R.string.keys_regenerated);
                // A duration of 0 is Snackbar.LENGTH_LONG.
                Snackbar snackbar = Snackbar.make(requireView, text, 0);
                snackbar.show();
            }
        } else {
            setLoading(null, false);
            View requireView = requireView();
            Resources resources = requireView.getResources();
            CharSequence text = resources.getText(R.string.error_regenerate_keys);
            Snackbar snackbar = Snackbar.make(requireView, text, 0);
            snackbar.show();
        }
    }

    public final void setLoading(String message, boolean loading) {
        if (binding == null) return;

        // A null message while showing keeps the current text. Hiding resets the text to the
        // restarting message, so the next show without a message displays that.
        binding.loadingOverlay.setVisibility(loading ? View.VISIBLE : View.GONE);

        if (loading) {
            if (message != null) {
                binding.loadingText.setText(message);
            }
        } else {
            binding.loadingText.setText(getString(R.string.restarting_service));
        }

        // The list is disabled exactly as long as the overlay is visible.
        binding.recyclerView.setEnabled(!loading);
    }

    public final void onKeysRegenerated() {
        if (!isAdded()) return;

        // Finishes only once the service reports running; otherwise the overlay stays up and
        // SettingsTask 5 is scheduled one second later.
        if (YggmailService.isRunning) {
            setLoading(null, false);
            View requireView = requireView();
            Resources resources = requireView.getResources();
            CharSequence text = resources.getText(R.string.keys_regenerated);
            Snackbar snackbar = Snackbar.make(requireView, text, 0);
            snackbar.show();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new SettingsTask(this, (byte) 5), 1000);
        }
    }

    public final void onServiceRestarted() {
        if (!isAdded()) return;

        // Same pattern as onKeysRegenerated, with SettingsTask 6 as the delayed follow-up and a
        // service-restarted message.
        if (YggmailService.isRunning) {
            setLoading(null, false);
            View requireView = requireView();
            Resources resources = requireView.getResources();
            CharSequence text = resources.getText(R.string.service_restarted);
            Snackbar snackbar = Snackbar.make(requireView, text, 0);
            snackbar.show();
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new SettingsTask(this, (byte) 6), 1000);
        }
    }
}
