/*
 * Parses peer URIs with one shared pattern. The companion's isValidPeerUrl checks a trimmed URI,
 * including the port range. fromUri builds a configured entry from the URI exactly as given and
 * falls back to an empty host and port 0 when it does not match, for example when it has
 * surrounding spaces. Entries with live connection state are built through the constructor
 * directly.
 */
package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One peer: its URI and the host and port taken from it, with the node's live view of the link
 * (connected, latency in ms, negative when unknown). Configured peers carry no live state.
 */
public final class PeerInfo {

    public static final Companion Companion = new Companion();

    // scheme://host:port with an optional /path or ?query; IPv6 hosts in brackets.
    static final Pattern PEER_URL = Pattern.compile(
            "^(tcp|tls|quic|ws|wss|socks|sockstls)://(\\[[0-9A-Fa-f:.%]+\\]|[^\\s/:?#\\[\\]@]+):([0-9]{1,5})([/?].*)?$",
            Pattern.CASE_INSENSITIVE);

    public final String uri;
    public final String address;
    public final int port;
    public final boolean connected;
    public final long latencyMs;

    public PeerInfo(String uri, String address, int port, boolean connected, long latencyMs) {
        this.uri = uri;
        this.address = address;
        this.port = port;
        this.connected = connected;
        this.latencyMs = latencyMs;
    }

    public final String getUri() {
        return this.uri;
    }

    public static final class Companion {

        /** A peer URI the node can dial: known scheme, non-empty host, port 1 to 65535. */
        public final boolean isValidPeerUrl(String url) {
            if (url == null) {
                return false;
            }
            Matcher matcher = PEER_URL.matcher(url.trim());
            if (!matcher.matches()) {
                return false;
            }
            int port = Integer.parseInt(matcher.group(3));
            return port >= 1 && port <= 65535;
        }

        /** A configured peer: host and port from the URI ("" and 0 when it does not parse). */
        public final PeerInfo fromUri(String uri) {
            Matcher matcher = PEER_URL.matcher(uri);
            if (matcher.matches()) {
                return new PeerInfo(uri, matcher.group(2), Integer.parseInt(matcher.group(3)), false, -1L);
            }
            return new PeerInfo(uri, "", 0, false, -1L);
        }
    }
}
