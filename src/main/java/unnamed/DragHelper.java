/*
 * Reports whether the wrapped ViewDragHelper's settle is still running. Each call also advances
 * the settle by one step, with state callbacks deferred.
 */
package unnamed;

import androidx.customview.widget.ViewDragHelper;

/**
 * A side sheet's ViewDragHelper: isDragging is true while a settle is still moving the sheet.
 */
public final class DragHelper {
    public final ViewDragHelper helper;

    public DragHelper(ViewDragHelper helper) {
        this.helper = helper;
    }

    public boolean isDragging() {
        return helper.continueSettling(true);
    }
}
