package unnamed;

public final class SliderValueListener extends BaseSliderListener {
    public final SliderState target;

    public SliderValueListener(SliderState slider) {
        super(slider);
        this.target = slider;
    }

    @Override
    public final void onValueChange(int valueIndex, float value) {
        // Every value change, with its index, is recorded on the slider.
        SliderState.recordValueChange(this.target, valueIndex, value);
    }
}
