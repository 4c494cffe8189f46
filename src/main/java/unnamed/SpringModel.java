/*
 * Moves a spring one step in closed form rather than by numeric integration. The motion is
 * measured relative to finalPosition and split into three regimes by dampingRatio. The result is
 * returned as a new SpringState, and the two thresholds are left for callers to compare against.
 */
package unnamed;

/**
 * A damped spring towards finalPosition (dynamicanimation's SpringForce). advance moves a value
 * with velocity forward by deltaMillis; the motion counts as settled below velocityThreshold and
 * displacementThreshold.
 */
public final class SpringModel {
    /**
     * Double.MAX_VALUE means no target has been set.
     */
    public double finalPosition = Double.MAX_VALUE;
    public double stiffness = 1500.0;
    public double dampingRatio = 0.5;
    /**
     * 0.75 * 62.5 = 46.875, i.e. the displacement threshold times 62.5.
     */
    public double velocityThreshold = 0.75 * 62.5;
    public double displacementThreshold = 0.75;

    public SpringState advance(double value, double velocity, long deltaMillis) {
        // Assumes unit mass. Stiffness 1500 gives about 38.7 rad/s.
        double naturalFrequency = Math.sqrt(stiffness);
        double deltaT = deltaMillis / 1000.0;
        double displacement = value - finalPosition;
        double position;
        double speed;
        // Overdamped: two decaying real exponentials and no oscillation.
        if (dampingRatio > 1) {
            double root = Math.sqrt(dampingRatio * dampingRatio - 1);
            double gammaPlus = (-dampingRatio + root) * naturalFrequency;
            double gammaMinus = (-dampingRatio - root) * naturalFrequency;
            // coeffA + coeffB equals displacement, so the solution starts at the given offset and
            // velocity.
            double coeffA = displacement - (gammaMinus * displacement - velocity) / (gammaMinus - gammaPlus);
            double coeffB = (gammaMinus * displacement - velocity) / (gammaMinus - gammaPlus);
            position = coeffA * Math.exp(gammaMinus * deltaT) + coeffB * Math.exp(gammaPlus * deltaT);
            speed = coeffA * gammaMinus * Math.exp(gammaMinus * deltaT) + coeffB * gammaPlus * Math.exp(gammaPlus * deltaT);
        } else if (dampingRatio == 1) {
            double coeffA = displacement;
            // At deltaT = 0, position = coeffA and speed = -ω·coeffA + coeffB = velocity.
            double coeffB = velocity + naturalFrequency * displacement;
            position = (coeffA + coeffB * deltaT) * Math.exp(-naturalFrequency * deltaT);
            speed = (coeffA + coeffB * deltaT) * Math.exp(-naturalFrequency * deltaT) * -naturalFrequency
                    + coeffB * Math.exp(-naturalFrequency * deltaT);
        } else {
            // The default ratio 0.5 lands here. For stiffness 1500, ωd = 38.7 · sqrt(0.75) ≈ 33.5.
            double dampedFrequency = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
            double cosCoeff = displacement;
            double sinCoeff = (dampingRatio * naturalFrequency * displacement + velocity) / dampedFrequency;
            position = Math.pow(Math.E, -dampingRatio * naturalFrequency * deltaT)
                    * (cosCoeff * Math.cos(dampedFrequency * deltaT) + sinCoeff * Math.sin(dampedFrequency * deltaT));
            speed = position * -naturalFrequency * dampingRatio
                    + Math.pow(Math.E, -dampingRatio * naturalFrequency * deltaT)
                    * (-dampedFrequency * cosCoeff * Math.sin(dampedFrequency * deltaT)
                    + dampedFrequency * sinCoeff * Math.cos(dampedFrequency * deltaT));
        }
        SpringState state = new SpringState();
        // Adds the target back, turning the displacement into an absolute position.
        state.position = (float) (position + finalPosition);
        state.velocity = (float) speed;
        return state;
    }
}
