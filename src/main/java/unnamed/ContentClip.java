package unnamed;

import android.content.ClipDescription;
import android.net.Uri;

public interface ContentClip {

    /**
     * Get a {@link ClipDescription} referring to this content.
     */
    ClipDescription getDescription();

    Uri getLinkUri();

    Uri getContentUri();

    /**
     * Get the item's content.
     */
    Object getContent();

    void requestPermission();

    void release();
}
