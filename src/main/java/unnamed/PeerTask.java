/*
 * Each instance carries the shared PeerController and a kind. While monitoring, the periodic kind
 * re-posts itself on the main handler every POLL_INTERVAL_MS, and each tick posts a kind-0 read to
 * the worker. That read gathers the peers, counts the connected ones and posts the result back to
 * the main handler. Kinds 1 and 2 trigger one read without re-arming. Stopping needs no removal:
 * once isMonitoring is false or the worker handler is null, the next tick returns and the chain
 * ends.
 */
package unnamed;

import android.os.Handler;

import com.dralalix.tyr.R;
import com.dralalix.tyr.service.YggmailService;
import com.dralalix.tyr.ui.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Steps of the peer monitor, selected by kind: 0 reads the peers (worker thread), 1 and 2 are the
 * follow-up poll MainActivity schedules 3 s after a resume, 3 is the periodic poll.
 */
public final class PeerTask implements Runnable {
    public final PeerController controller;
    public final byte kind;

    public PeerTask(PeerController controller, byte kind) {
        this.controller = controller;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PeerController controller = this.controller;
        switch (this.kind) {
            case 0: {
                MainActivityRef ref = controller.activityRef;
                // Without a listener nobody would draw the result.
                if (ref == null) {
                    return;
                }
                MainActivity activity = (MainActivity) ref.activity;
                // Runs on the worker thread, so the service and the static isRunning flag are read
                // off the main thread.
                YggmailService service = activity.service;
                // The node only has peers while it runs; otherwise the panel shows no active peer.
                List<PeerInfo> peers = service != null && YggmailService.isRunning
                        ? service.getPeerStatuses() : null;
                if (peers == null) {
                    peers = new ArrayList<>();
                }
                // For example, three peers with two connected give the summary arguments 2 and 3,
                // and no peers give 0 and 0.
                int connected = 0;
                for (PeerInfo peer : peers) {
                    if (peer.connected) {
                        connected++;
                    }
                }
                CharSequence title = activity.getString(R.string.peers_summary, connected, peers.size());
                // Posted to the main handler because only the main thread may draw the cards.
                controller.mainHandler.post(new DispatchRunnable(controller, new PeerListState(title, peers), (byte) 8));
                return;
            }
            case 1:
            case 2: {
                // A poll shortly after resuming catches peers that connected meanwhile.
                Handler worker = controller.workerHandler;
                if (controller.isMonitoring && worker != null) {
                    worker.post(new PeerTask(controller, (byte) 0));
                }
                return;
            }
            default: {
                Handler worker = controller.workerHandler;
                if (!controller.isMonitoring || worker == null) {
                    return;
                }
                worker.post(new PeerTask(controller, (byte) 0));
                controller.mainHandler.postDelayed(this, PeerController.POLL_INTERVAL_MS);
            }
        }
    }
}
