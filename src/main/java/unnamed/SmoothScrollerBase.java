package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;

/**
 * RecyclerView's LinearSmoothScroller under the copy's names: offsetToShowX/Y are
 * calculateDx/DyToMakeVisible and scrollVectorFor is computeScrollVectorForPosition.
 */
public abstract class SmoothScrollerBase extends LinearSmoothScroller {
    public SmoothScrollerBase(Context context) {
        super(context);
    }

    public abstract int offsetToShowX(View view, int snapPreference);

    public abstract int offsetToShowY(View view, int snapPreference);

    public abstract PointF scrollVectorFor(int targetPosition);

    @Override
    public int calculateDxToMakeVisible(View view, int snapPreference) {
        return offsetToShowX(view, snapPreference);
    }

    @Override
    public int calculateDyToMakeVisible(View view, int snapPreference) {
        return offsetToShowY(view, snapPreference);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return scrollVectorFor(targetPosition);
    }
}
