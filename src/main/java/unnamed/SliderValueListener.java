package unnamed;

public final class SliderValueListener extends BaseSliderListener {
    public final i9 target;

    public SliderValueListener(i9 slider) {
        super(slider);
        this.target = slider;
    }

    @Override
    public final void onValueChange(int valueIndex, float value) {
        // Every value change, with its index, is forwarded to i9.f on the slider.
        i9.f(this.target, valueIndex, value);
    }
}
