/*
 * Subclasses supply the list view through createPopup, and every other popup behaviour comes from
 * ListPopupWindow; the four-argument constructor passes the styling attributes through unchanged.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.ListPopupWindow;

/**
 * AppCompat's ListPopupWindow with the list view factory the menu popup overrides.
 */
public abstract class MenuPopupBase extends ListPopupWindow {
    public MenuPopupBase(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
    }

    /**
     * The list view that shows the items; popupFlag is true when it may hijack focus.
     */
    public abstract PopupListView createPopup(Context context, boolean popupFlag);
}
