/*
 * Exposes UTF-8 as a fixed Charset constant, so no lookup by name is needed and no
 * unsupported-charset error can occur.
 */
package unnamed;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class ImapSupport {
    /** Charset of the IMAP purge's reader. */
    public static final Charset charset = StandardCharsets.UTF_8;
}
