/*
 * Stores the thumb index and value of the latest change.
 */
package unnamed;

/**
 * The slider SliderValueListener forwards to. Only the static recordValueChange its listener calls
 * is known; it records the last changed thumb index and value.
 */
public class SliderState {
    /**
     * -1 until the first change is recorded.
     */
    public int lastIndex = -1;
    public float lastValue;

    public static void recordValueChange(SliderState slider, int valueIndex, float value) {
        slider.lastIndex = valueIndex;
        slider.lastValue = value;
    }
}
