/*
 * Both callbacks write the shared static YggmailService.isOnline flag, so the service learns about
 * connectivity without querying ConnectivityManager itself.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

import com.dralalix.tyr.TyrApplication;
import com.dralalix.tyr.service.YggmailService;

/**
 * Network callback registered at app start (ActionRunnable's default branch). Keeps
 * YggmailService.isOnline and, when a network comes up while the node runs, has it redial its
 * peers at once instead of waiting for maintenance.
 */
public final class NetworkChangeListener extends ConnectivityManager.NetworkCallback {

    public final TyrApplication context;

    public NetworkChangeListener(TyrApplication context) {
        this.context = context;
    }

    @Override
    public final void onAvailable(Network network) {
        // Set before the reconnect so the service already counts as online while it redials.
        YggmailService.isOnline = true;
        LogSettings.debugLog("NetworkChangeReceiver", "Network available");
        YggmailService service = YggmailService.instance;
        // instance is null when no service exists, and redialling only makes sense while the node
        // runs.
        if (service != null && YggmailService.isRunning) {
            service.reconnectPeers();
        }
    }

    @Override
    public final void onLost(Network network) {
        // A lost network only clears the flag; peers are not torn down here.
        YggmailService.isOnline = false;
        LogSettings.debugLog("NetworkChangeReceiver", "Network lost");
    }
}
