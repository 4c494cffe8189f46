package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A drawable that shows a focus ring around its content (newer Material's focus ring). e wraps
 * content; o holds the ring state, whose x is the focus state shown.
 */
public final class FocusRingDrawable extends LayerDrawable {
    public final RingState o = new RingState();

    public FocusRingDrawable(Drawable content) {
        super(new Drawable[]{content});
    }

    public static FocusRingDrawable e(Context context, Drawable content, Object options) {
        return new FocusRingDrawable(content);
    }

    public static final class RingState {
        public int x;
    }
}
