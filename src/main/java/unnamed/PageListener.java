/*
 * Subclasses implement the two abstract methods, and the ViewPager2 overrides pass their arguments
 * on unchanged. Scroll-state changes keep ViewPager2's default handling.
 */
package unnamed;

import androidx.viewpager2.widget.ViewPager2;

/**
 * ViewPager2's page callback under the copy's names: onSelected is onPageSelected, onScrolled
 * onPageScrolled.
 */
public abstract class PageListener extends ViewPager2.OnPageChangeCallback {
    public abstract void onSelected(int position);

    public abstract void onScrolled(int position, float positionOffset, int positionOffsetPixels);

    @Override
    public void onPageSelected(int position) {
        onSelected(position);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        onScrolled(position, positionOffset, positionOffsetPixels);
    }
}
