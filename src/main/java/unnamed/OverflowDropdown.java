/*
 * Keeps its anchor both in the anchorView field and on the popup itself; showPopup applies
 * optional offsets before showing.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * The overflow menu's popup (AppCompat's ActionMenuPresenter.OverflowPopup): anchored to
 * anchorView, opened with showPopup.
 */
public class OverflowDropdown extends ListPopupWindow {
    public View anchorView;

    public OverflowDropdown(Context context, View anchorView) {
        super(context);
        // Kept in a field so it stays readable after construction, while the popup positions
        // itself from setAnchorView.
        this.anchorView = anchorView;
        setAnchorView(anchorView);
    }

    /**
     * Shows the popup at the given offsets from its anchor; the flags (forced width, focus) are
     * left to the popup's own settings.
     */
    public void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        // Without useOffsets, any offsets already set on the popup stay as they are.
        if (useOffsets) {
            setHorizontalOffset(xOffset);
            setVerticalOffset(yOffset);
        }
        show();
    }
}
