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
        switch (kind) {
            case 0: {
                // Kind 0 re-evaluates the icon whatever the new focus state is.
                ClearTextEndIconDelegate parent = (ClearTextEndIconDelegate) this.target;
                parent.animateEndIcon(parent.shouldShowEndIcon());
                return;
            }
            default: {
                DropdownMenuDelegate parent2 = (DropdownMenuDelegate) this.target;
                parent2.focused = hasFocus;
                parent2.refreshIcon();
                // Losing focus unchecks the icon and marks the popup hidden, so the next focus
                // starts closed.
                if (!hasFocus) {
                    parent2.setIconChecked(false);
                    parent2.popupShown = false;
                }
                return;
            }
        }
    }

    public final EndIconDelegate target;

}
