/*
 * Gives the settings fragment its screen's views as fields: the root layout, the loading overlay
 * with its text, and the settings list. The constructor only stores the views it is given and
 * checks nothing, so the caller must pass views that were already found.
 */
package unnamed;

import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of fragment_settings: the loading overlay, its text and the settings list.
 */
public final class SettingsBinding {
    public final CoordinatorLayout root;
    public final FrameLayout loadingOverlay;
    public final TextView loadingText;
    public final RecyclerView recyclerView;

    public SettingsBinding(CoordinatorLayout root, FrameLayout loadingOverlay, TextView loadingText, RecyclerView recyclerView) {
        this.root = root;
        this.loadingOverlay = loadingOverlay;
        this.loadingText = loadingText;
        this.recyclerView = recyclerView;
    }
}
