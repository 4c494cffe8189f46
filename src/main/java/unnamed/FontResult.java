/*
 * Holds one looked-up font in one of two forms: a fetch result with a status code and font info,
 * or a requester that loads the font later. The requester form has status 0 and null info and uri.
 */
package unnamed;

import android.net.Uri;

import androidx.core.provider.FontsContractCompat;

/**
 * The emoji font as found: statusCode and uri of the fetched font (core's FontInfo, 0 when OK),
 * or, as given by EmojiFontProviders.getFontProvider, the requester that loads it.
 */
public final class FontResult {
    public final int statusCode;
    public final Uri uri;
    public final FontsContractCompat.FontInfo info;
    public final FontLoader requester;

    public FontResult(int statusCode, FontsContractCompat.FontInfo info) {
        this.statusCode = statusCode;
        this.info = info;
        // The uri is read from info at construction, so a null info leaves uri null as well.
        this.uri = info == null ? null : info.getUri();
        this.requester = null;
    }

    public FontResult(FontLoader requester) {
        this.statusCode = 0;
        this.info = null;
        this.uri = null;
        this.requester = requester;
    }
}
