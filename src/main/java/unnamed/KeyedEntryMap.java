package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class KeyedEntryMap {
    public SparseArray entries;
    public int size;

    /**
     * Returns the entry for a viewType, making and storing an empty one at first use. The entries
     * field must be set before this is called.
     */
    public final ScrapData getOrCreate(int viewType) {
        SparseArray sparseArray = this.entries;
        ScrapData scrapData = (ScrapData) sparseArray.get(viewType);
        if (scrapData == null) {
            scrapData = new ScrapData();
            sparseArray.put(viewType, scrapData);
        }
        return scrapData;
    }
    public Set keys;
}
