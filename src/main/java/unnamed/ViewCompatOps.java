package unnamed;

import android.view.View;

import androidx.core.view.ContentInfoCompat;
import androidx.core.view.ViewCompat;

/**
 * View operations of the core copies.
 */
public final class ViewCompatOps {
    private ViewCompatOps() {
    }

    /**
     * Offers payload to view; returns what the view did not take (null when it took all).
     */
    public static ContentInfoCompat performReceiveContent(View view, ContentInfoCompat payload) {
        return ViewCompat.performReceiveContent(view, payload);
    }
}
