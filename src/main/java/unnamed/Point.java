package unnamed;

import com.google.zxing.ResultPoint;

/**
 * A point of interest in a scanned image (ZXing's ResultPoint).
 */
public final class Point extends ResultPoint {
    public Point(float x, float y) {
        super(x, y);
    }
}
