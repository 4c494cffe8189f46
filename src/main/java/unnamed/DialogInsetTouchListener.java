package unnamed;

import android.app.Dialog;
import android.graphics.Rect;

import com.google.android.material.dialog.InsetDialogOnTouchListener;

/**
 * Cancels the dialog on touches in its inset margins (Material's InsetDialogOnTouchListener).
 */
public final class DialogInsetTouchListener extends InsetDialogOnTouchListener {
    public DialogInsetTouchListener(Dialog dialog, Rect insets) {
        super(dialog, insets);
    }
}
