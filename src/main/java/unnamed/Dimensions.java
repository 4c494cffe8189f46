package unnamed;

import com.journeyapps.barcodescanner.Size;

/**
 * zxing-android-embedded's Size with the scaling PreviewScaler uses: scaleToFit keeps the aspect
 * ratio and fits inside want (scaleFit), scaleToFill keeps it and covers want (scaleCrop).
 */
public final class Dimensions extends Size {
    public Dimensions(int width, int height) {
        super(width, height);
    }

    public static Dimensions of(Size size) {
        return new Dimensions(size.width, size.height);
    }

    public Dimensions scaleToFit(Dimensions want) {
        return of(scaleFit(want));
    }

    public Dimensions scaleToFill(Dimensions want) {
        return of(scaleCrop(want));
    }
}
