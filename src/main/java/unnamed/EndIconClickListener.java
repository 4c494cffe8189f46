/*
 * Clears a text field when its clear-text end icon is clicked, then animates the icon to whatever
 * shouldShowEndIcon now answers. The target is always cast to ClearTextEndIconDelegate, whatever
 * kind holds.
 */
package unnamed;

import android.text.Editable;
import android.view.View;

/**
 * Click on a text field's end icon. Kind 2, the clear-text icon: empties the field and lets the
 * icon follow.
 */
public final class EndIconClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public EndIconClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        ClearTextEndIconDelegate delegate = (ClearTextEndIconDelegate) target;
        // No field is attached yet, so there is nothing to clear.
        if (delegate.editText == null) {
            return;
        }
        Editable text = delegate.editText.getText();
        if (text != null) {
            text.clear();
        }
        // This runs after the clear so the icon sees the empty text.
        delegate.animateEndIcon(delegate.shouldShowEndIcon());
    }
}
