/*
 * A PageListener whose selection and scroll callbacks both do nothing.
 */
package unnamed;

public final class NoOpPageListener extends PageListener {
    @Override
    public final void onSelected(int position) {
    }

    @Override
    public final void onScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
