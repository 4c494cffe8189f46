/*
 * Immutable record of one entry from the public list.
 */
package unnamed;

/**
 * One entry of the public peer list (PublicPeerList): a peer URI, whether the list reports it up,
 * and its latency in ms as the list gives it (null when the list has none).
 */
public final class Peer {
    public final String uri;
    public final boolean active;
    /**
     * Boxed so that a missing latency is null rather than a number.
     */
    public final Integer latency;

    public Peer(String uri, boolean active, Integer latency) {
        this.uri = uri;
        this.active = active;
        this.latency = latency;
    }
}
