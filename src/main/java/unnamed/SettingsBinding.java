package unnamed;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * View binding of fragment_settings: the loading overlay, its text and the settings list.
 */
public final class SettingsBinding {
    public final CoordinatorLayout root;
    public final View firstView;
    public final View secondView;
    public final View thirdView;

    public SettingsBinding(CoordinatorLayout root, View loadingOverlay, View loadingText, View recyclerView, byte kind) {
        this.root = root;
        this.firstView = loadingOverlay;
        this.secondView = loadingText;
        this.thirdView = recyclerView;
    }
}
