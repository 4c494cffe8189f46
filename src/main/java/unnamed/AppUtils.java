/*
 * Helper that keeps at most one maintenance task pending for each service it is called with.
 */
package unnamed;

import com.dralalix.tyr.service.YggmailService;

public final class AppUtils {

    /** Maintenance runs every five minutes while the node runs (ServiceTask 3, then 10). */
    public static final long MAINTENANCE_INTERVAL_MS = 300000L;

    public static void scheduleMaintenance(YggmailService service) {
        ServiceTask previous = service.maintenanceTask;
        if (previous != null) {
            // Removing the old task first stops repeated calls from stacking timers.
            service.mainHandler.removeCallbacks(previous);
        }
        // Stored before it is posted, so a later call can find and cancel it.
        ServiceTask task = service.maintenanceTask = new ServiceTask(service, (byte) 3);
        service.mainHandler.postDelayed(task, MAINTENANCE_INTERVAL_MS);
    }
}
