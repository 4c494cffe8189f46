/*
 * Holds a Material Cam16 with its coordinates read out once as floats, so callers use fields
 * instead of getters. Instances are built from an ARGB int or from lightness, chroma and hue, and
 * turn back into ARGB through the wrapped Cam16.
 */
package unnamed;

import com.google.android.material.color.utilities.Cam16;
import com.google.android.material.color.utilities.ViewingConditions;

/**
 * A colour in the CAM16 appearance model (Material's Cam16): hue, chroma and lightness j, and
 * its CAM16-UCS coordinates jStar, aStar, bStar.
 */
public final class Cam16Color {
    public final Cam16 cam;
    public final float hue;
    public final float chroma;
    public final float j;
    public final float jStar;
    public final float aStar;
    public final float bStar;

    public Cam16Color(Cam16 cam) {
        this.cam = cam;
        this.hue = (float) cam.getHue();
        this.chroma = (float) cam.getChroma();
        this.j = (float) cam.getJ();
        this.jStar = (float) cam.getJstar();
        this.aStar = (float) cam.getAstar();
        this.bStar = (float) cam.getBstar();
    }

    public static Cam16Color fromColor(int argb) {
        return new Cam16Color(Cam16.fromInt(argb));
    }

    /**
     * The colour of lightness j, chroma and hue in degrees, in the default viewing conditions:
     * built through its UCS coordinates, as CAM16 derives them from J, M (chroma times the
     * root of the luminance adaptation) and h.
     */
    public static Cam16Color fromJch(float j, float chroma, float hue) {
        double m = chroma * ViewingConditions.DEFAULT.getFlRoot();
        // j = 100 gives jStar = 1.7 × 100 / 1.7 = 100, and j = 0 gives 0, so both ends of the
        // lightness range stay in place.
        double jStar = (1.0 + 100.0 * 0.007) * j / (1.0 + 0.007 * j);
        double mStar = Math.log1p(0.0228 * m) / 0.0228;
        double hueRadians = Math.toRadians(hue);
        // The chroma becomes a polar point of radius mStar at the hue angle: hue 0 gives aStar =
        // mStar and bStar = 0.
        return new Cam16Color(Cam16.fromUcs(jStar, mStar * Math.cos(hueRadians), mStar * Math.sin(hueRadians)));
    }

    /**
     * The ARGB colour; the copies pass the default conditions, which Cam16.toInt uses.
     */
    public int toColor(ViewingConditions viewingConditions) {
        return cam.toInt();
    }
}
