/*
 * Holds what the service's battery watch shares: a main-looper Handler that schedules the idle
 * task, the task itself and two flags.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.dralalix.tyr.service.YggmailService;

/**
 * The service's battery watch: the battery receiver (MultiReceiver kind 2) records onBattery on
 * this handler (DeferredCall kind 2); after five minutes on battery idleTask marks the service
 * sleeping. active holds while the node runs.
 */
public final class BatteryMonitor {

    public final YggmailService service;
    // Its own Handler, so clearing its queue leaves the service's other posts alone.
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable idleTask;
    public boolean onBattery;
    public boolean active;

    public BatteryMonitor(YggmailService service) {
        this.service = service;
        // The idle task sets the service's sleeping flag before it calls updateBatteryMode, so the
        // mode update already sees the new flag.
        this.idleTask = () -> {
            service.sleeping = true;
            service.updateBatteryMode();
        };
    }
}
