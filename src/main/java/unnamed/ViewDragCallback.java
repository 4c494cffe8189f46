package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * A scroller that never offsets the target view and returns null as its scroll vector.
 */
public final class ViewDragCallback extends SmoothScrollerBase {
    public ViewDragCallback(Context context) {
        super(context);
    }

    @Override
    public final int offsetToShowX(View view, int snapPreference) {
        return 0;
    }

    @Override
    public final int offsetToShowY(View view, int snapPreference) {
        return 0;
    }

    @Override
    public final PointF scrollVectorFor(int targetPosition) {
        return null;
    }
}
