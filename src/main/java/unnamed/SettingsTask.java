/*
 * Runs one step of the settings fragment's service-restart and key-regeneration flows, chosen by
 * kind, and calls back into the fragment to continue the flow.
 */
package unnamed;

import com.dralalix.tyr.service.YggmailService;

/**
 * Delayed steps of SettingsFragment's restart and key regeneration flows, selected by kind.
 */
public final class SettingsTask implements Runnable {
    public final SettingsFragment fragment;
    public final byte kind;

    public SettingsTask(SettingsFragment fragment, byte kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The service was still running: check again whether it has stopped.
                new DeferredCall((byte) 3, fragment, true).run();
                return;
            case 2:
                // 6 s after the soft stop: start the service again, then wait for it to run.
                if (!fragment.isAdded()) return;
                // The service is started only when it is not already running, so one that came
                // back on its own is not started twice; the fragment continues waiting in both
                // cases.
                if (!YggmailService.isRunning) {
                    ViewFinder.startService(fragment.requireContext());
                }
                fragment.onServiceRestarted();
                return;
            case 6:
                fragment.onServiceRestarted();
                return;
            // Any other unlisted kind lands here too.
            default:
                // 1 and 5: wait for the restarted service after key regeneration.
                fragment.onKeysRegenerated();
                return;
        }
    }
}
