/*
 * Immutable record of one view that is to be removed from its parent.
 */
package unnamed;

import android.view.View;

/**
 * A view to be taken out of its parent.
 */
public final class ViewEntry {
    public final View view;

    public ViewEntry(View view) {
        this.view = view;
    }
}
