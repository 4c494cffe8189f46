/*
 * Reports a CarouselLayoutManager's horizontal scroll offset, but only in a nonzero mode with a
 * horizontal layout and otherwise returns zero; the mode byte also sets the enabled flag.
 */
package unnamed;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselOffsetHelper {

    public final boolean enabled;
    public CarouselLayoutManager layoutManager;
    public byte mode;

    public CarouselOffsetHelper(CarouselLayoutManager layoutManager, byte mode) {
        // Mode 1 leaves the helper disabled, every other mode enables it.
        this(mode == 1 ? 0 : 1);
        this.mode = mode;
        this.layoutManager = layoutManager;
    }

    /**
     * Any nonzero value enables; here mode stays 0, so getOffset returns 0 without touching the
     * null layoutManager.
     */
    public CarouselOffsetHelper(int enabled) {
        this.enabled = enabled != 0;
    }

    public final int getOffset() {
        if (mode == 0) {
            return 0;
        }
        if (!layoutManager.isHorizontal()) {
            return 0;
        }
        return layoutManager.computeHorizontalScrollOffset(null);
    }
}
