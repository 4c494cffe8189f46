/*
 * Build steps for view content: set the optional link URI and extras, then call build for the
 * result.
 */
package unnamed;

import android.net.Uri;
import android.os.Bundle;

import androidx.core.view.ContentInfoCompat;

/**
 * Builds the content passed to a view (core's ContentInfoCompat.Builder).
 */
public interface ContentBuilder {
    void setLinkUri(Uri linkUri);

    void setExtras(Bundle extras);

    ContentInfoCompat build();
}
