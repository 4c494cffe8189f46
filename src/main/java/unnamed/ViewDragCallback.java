/*
 * Smooth scroller that never shifts a found view: both distance calculations return 0, and no
 * scroll vector is given for any target position.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

public final class ViewDragCallback extends LinearSmoothScroller {
    public ViewDragCallback(Context context) {
        super(context);
    }

    @Override
    public final int calculateDxToMakeVisible(View view, int snapPreference) {
        // Zero means a target view that is already laid out gets no horizontal adjustment.
        return 0;
    }

    @Override
    public final int calculateDyToMakeVisible(View view, int snapPreference) {
        return 0;
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        return null;
    }
}
