/*
 * A one-layer LayerDrawable around the given content, with a RingState holding the focus state to
 * draw. create ignores the context and options and only wraps the content.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * A drawable that shows a focus ring around its content (newer Material's focus ring). create
 * wraps content; ringState holds the focus state shown.
 */
public final class FocusRingDrawable extends LayerDrawable {
    public final RingState ringState = new RingState();

    public FocusRingDrawable(Drawable content) {
        super(new Drawable[]{content});
    }

    public static FocusRingDrawable create(Context context, Drawable content, Object options) {
        return new FocusRingDrawable(content);
    }

    public static final class RingState {
        public int focusState;
    }
}
