package unnamed;

import android.util.SparseArray;

import java.util.Set;

public final class KeyedEntryMap {
    public SparseArray entries;
    public int size;

    /**
     * Returns the entry for key i, creating and storing an empty one on first access. The entries
     * field must be set before this is called.
     */
    public final EntryData getOrCreate(int i) {
        SparseArray sparseArray = this.entries;
        EntryData entryData = (EntryData) sparseArray.get(i);
        if (entryData == null) {
            entryData = new EntryData();
            sparseArray.put(i, entryData);
        }
        return entryData;
    }
    public Set keys;
}
