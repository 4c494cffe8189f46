package unnamed;

import java.util.ArrayList;

/**
 * The recycled views of one view type and how many may be kept (RecyclerView's
 * RecycledViewPool.ScrapData; 5 by default).
 */
public final class ScrapData {
    public final ArrayList scrapHeap = new ArrayList();
    public int maxScrap = 5;
}
