/*
 * Immutable snapshot of the node's address, public key and three counters, read through getters.
 */
package uniffi.yggmail_mobile;

/**
 * What get_state reports. The three counters are unsigned 32-bit values held in ints.
 */
public final class YggmailState {
  private final String address;
  private final String publicKey;
  /**
   * Convert with Integer.toUnsignedLong when a count may exceed Integer.MAX_VALUE; e.g. 4294967295
   * is stored as -1.
   */
  private final int inboxCount;
  private final int peersConnected;
  private final int routingEntries;

  public YggmailState(String address, String publicKey, int inboxCount, int peersConnected, int routingEntries) {
    this.address = address;
    this.publicKey = publicKey;
    this.inboxCount = inboxCount;
    this.peersConnected = peersConnected;
    this.routingEntries = routingEntries;
  }

  public final String getAddress() {
    return this.address;
  }

  public final String getPublicKey() {
    return this.publicKey;
  }

  public final int getInboxCount() {
    return this.inboxCount;
  }

  public final int getPeersConnected() {
    return this.peersConnected;
  }

  public final int getRoutingEntries() {
    return this.routingEntries;
  }
}
