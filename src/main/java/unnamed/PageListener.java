package unnamed;

import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2's page callback under the copy's names: a is onPageSelected, b onPageScrolled.
 */
public abstract class PageListener extends ViewPager2.OnPageChangeCallback {
    public abstract void a(int position);

    public abstract void b(int position, float positionOffset, int positionOffsetPixels);

    @Override
    public void onPageSelected(int position) {
        a(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        b(position, positionOffset, positionOffsetPixels);
    }
}
