/*
 * Implements the node's PickListener by writing each progress report to the debug log.
 */
package unnamed;

import uniffi.yggmail_mobile.PickListener;

/**
 * Progress of the automatic peer pick, reported by the node while it probes the candidates; only
 * logged. The peer panel shows that a pick runs through YggmailService.peerPickInProgress.
 */
public final class PeerPickCallback implements PickListener {

    @Override
    public final void onProgress(String phase, int received, int total) {
        // The counts are printed unsigned, so a value of -1 would appear as 4294967295.
        LogSettings.debugLog("YggmailService", "Auto-pick: " + phase + " "
                + Integer.toUnsignedString(received) + "/" + Integer.toUnsignedString(total));
    }
}
