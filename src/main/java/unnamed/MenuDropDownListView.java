/*
 * Adds one hover listener to the popup list; hijackFocus goes straight to PopupListView, and
 * setHoverListener replaces any earlier listener.
 */
package unnamed;

import android.content.Context;

/**
 * A popup menu's list that reports item hover changes (AppCompat's MenuDropDownListView).
 */
public final class MenuDropDownListView extends PopupListView {
    public MenuHoverListener hoverListener;

    public MenuDropDownListView(Context context, boolean hijackFocus) {
        super(context, hijackFocus);
    }

    public void setHoverListener(MenuHoverListener hoverListener) {
        this.hoverListener = hoverListener;
    }
}
