/*
 * Callback pair reporting a scroll position, offset and range, either at a limit or as progress.
 */
package unnamed;

public interface ScrollListener {
    void onScrollLimit(int position, int offset, int range, boolean atEnd);

    void onScrollProgress(int position, int offset, int range, int progress);
}
