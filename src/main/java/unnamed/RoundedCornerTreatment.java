package unnamed;

/**
 * A rounded corner (Material's RoundedCornerTreatment).
 */
public class RoundedCornerTreatment extends CornerTreatment {
    public RoundedCornerTreatment() {
        super(new com.google.android.material.shape.RoundedCornerTreatment());
    }
}
