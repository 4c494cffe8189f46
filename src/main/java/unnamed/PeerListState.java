/*
 * Built on the worker thread by a poll and handed to the main thread for drawing; both fields are
 * final.
 */
package unnamed;

import java.util.List;

/** One reading of the node's peers: the summary line and one entry per peer. */
public final class PeerListState {
    public final CharSequence title;
    public final List<PeerInfo> peers;

    public PeerListState(CharSequence title, List<PeerInfo> peers) {
        this.title = title;
        this.peers = peers;
    }
}
