package unnamed;

/**
 * The slider SliderValueListener forwards to. Only the static f its listener calls is known; it
 * records the last changed thumb index and value.
 */
public class i9 {
    public int lastIndex = -1;
    public float lastValue;

    public static void f(i9 slider, int valueIndex, float value) {
        slider.lastIndex = valueIndex;
        slider.lastValue = value;
    }
}
