/*
 * On the boot-completed broadcast, reads AppSettings and starts the node through
 * ViewFinder.startService only when auto-start and finished onboarding are both set.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Starts the node after boot when the user enabled auto-start and finished onboarding. */
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Any other action delivered here does nothing.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppSettings settings = new AppSettings();
            if (settings.isAutoStartEnabled() && settings.isOnboardingCompleted()) {
                ViewFinder.startService(context);
            }
        }
    }
}
