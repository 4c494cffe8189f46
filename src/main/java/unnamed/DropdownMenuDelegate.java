/*
 * End icon behaviour for dropdown fields. setIconChecked sets the checked state when the icon view
 * is Checkable and otherwise does nothing, and refreshIcon makes the icon re-read its drawable
 * state.
 */
package unnamed;

import android.widget.Checkable;

/**
 * The dropdown menu end icon (Material's DropdownMenuEndIconDelegate): focused and popupShown
 * follow the field, the icon shows checked while the popup is open.
 */
public class DropdownMenuDelegate extends EndIconDelegate {
    public boolean focused;
    public boolean popupShown;

    public DropdownMenuDelegate(EndIconLayout endLayout) {
        super(endLayout);
    }

    public void refreshIcon() {
        // refreshDrawableState makes drawables that depend on the checked or focused state redraw.
        endIconView.refreshDrawableState();
    }

    public void setIconChecked(boolean checked) {
        if (endIconView instanceof Checkable) {
            ((Checkable) endIconView).setChecked(checked);
        }
    }
}
