/*
 * Ties a dropdown field to the dropdown end icon. onPopupChanged passes the popup's open state to
 * setIconChecked, so the icon is checked only while the popup shows.
 */
package unnamed;

import android.widget.AutoCompleteTextView;

/**
 * The dropdown end icon seen from its field: after a text change, the icon shows checked while
 * the field's popup is open.
 */
public class DropdownHelper extends DropdownMenuDelegate {
    public final AutoCompleteTextView dropdown;
    public boolean popupShowing;

    public DropdownHelper(EndIconLayout endLayout, AutoCompleteTextView dropdown) {
        super(endLayout);
        this.dropdown = dropdown;
    }

    public void onPopupChanged(boolean showing) {
        setIconChecked(showing);
    }
}
