/*
 * Abstract listener for one SliderState, which it holds for its subclasses; each subclass decides
 * what a value change does.
 */
package unnamed;

/**
 * A slider's value listener: onValueChange receives the index of the changed thumb and its new
 * value.
 */
public abstract class BaseSliderListener {
    public final SliderState slider;

    public BaseSliderListener(SliderState slider) {
        this.slider = slider;
    }

    public abstract void onValueChange(int valueIndex, float value);
}
