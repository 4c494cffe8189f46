package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;

/** Connection of MainActivity to YggmailService (kind 0). */
public final class ServiceConn implements ServiceConnection {
    public final Object owner;
    public final byte kind;

    public ServiceConn(Object owner, byte kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        MainActivity activity = (MainActivity) this.owner;
        YggmailService service = ((YggmailService.LocalBinder) binder).service;
        activity.service = service;
        // bound lets onDestroy unbind; the listener gets every later state change.
        activity.bound = true;
        activity.serviceConnected = true;
        service.statusListeners.add(activity);
        // The current state is pushed at once, so the panel does not wait for the next change.
        activity.onStatusUpdate(service.state, service.statusDetail);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        MainActivity activity = (MainActivity) this.owner;
        activity.service = null;
        activity.serviceConnected = false;
    }
}
