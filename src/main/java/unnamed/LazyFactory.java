/*
 * Serves as the Function0 behind a lazy value. Each invoke builds a new helper chosen by kind, and
 * the lazy holder that calls it keeps the first result.
 */
package unnamed;

import kotlin.jvm.functions.Function0;

/**
 * Builders of MainActivity's lazy helpers, selected by kind: 0 the peer monitor, 1 the
 * autoconfig server.
 */
public final class LazyFactory implements Function0<Object> {
    public final byte kind;

    // The owner activity is not needed by either builder: the monitor gets its activity through
    // its listener, and the server is given the address when a client is picked.
    public LazyFactory(Object owner, byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return new PeerController();
            // Any kind other than 0 builds the server, so an unknown byte yields an
            // AutoconfigServer rather than failing.
            default:
                return new AutoconfigServer();
        }
    }
}
