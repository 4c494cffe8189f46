/*
 * Focus listener shared by two end-icon delegates, picked by kind. Kind 0 re-animates the
 * clear-text icon using that delegate's own show rule. Any other kind records focus on the
 * dropdown delegate, refreshes its icon and resets its popup state when focus leaves.
 */
package unnamed;

import android.view.View;

public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final byte kind;

    public FocusChangeListener(EndIconDelegate target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The cast of target depends on kind, so a kind paired with the wrong delegate type throws
        // ClassCastException on the first focus change.
        switch (kind) {
            case 0: {
                ClearTextEndIconDelegate clearTextDelegate = (ClearTextEndIconDelegate) this.target;
                clearTextDelegate.animateEndIcon(clearTextDelegate.shouldShowEndIcon());
                return;
            }
            default: {
                DropdownMenuDelegate dropdownDelegate = (DropdownMenuDelegate) this.target;
                dropdownDelegate.focused = hasFocus;
                dropdownDelegate.refreshIcon();
                // Losing focus unchecks the icon and marks the popup as not shown, so the next
                // focus starts closed.
                if (!hasFocus) {
                    dropdownDelegate.setIconChecked(false);
                    dropdownDelegate.popupShown = false;
                }
                return;
            }
        }
    }

    public final EndIconDelegate target;

}
