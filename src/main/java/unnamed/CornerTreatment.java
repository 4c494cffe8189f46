/*
 * Wraps a Material corner treatment and forwards corner drawing to it. The factory picks by corner
 * family: 1 wraps a new cut corner treatment, and every other value returns a
 * RoundedCornerTreatment.
 */
package unnamed;

import com.google.android.material.shape.CutCornerTreatment;
import com.google.android.material.shape.ShapePath;

/**
 * A Material corner treatment that draws as delegate does. createCornerTreatment gives the one
 * of a corner family attribute: 1 cut, any other value rounded.
 */
public class CornerTreatment extends com.google.android.material.shape.CornerTreatment {
    public final com.google.android.material.shape.CornerTreatment delegate;

    public CornerTreatment(com.google.android.material.shape.CornerTreatment delegate) {
        this.delegate = delegate;
    }

    public static CornerTreatment createCornerTreatment(int cornerFamily) {
        if (cornerFamily == 1) {
            return new CornerTreatment(new CutCornerTreatment());
        }
        // Zero, negative and unknown family values all land here.
        return new RoundedCornerTreatment();
    }

    @Override
    public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float radius) {
        // All four path arguments pass through unchanged to the wrapped treatment.
        delegate.getCornerPath(shapePath, angle, interpolation, radius);
    }
}
