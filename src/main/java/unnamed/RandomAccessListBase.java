/*
 * Abstract random-access mutable list base; subclasses must implement setFlag.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class RandomAccessListBase extends MutableListBase implements RandomAccess, MutableListMarker {
    public abstract void setFlag(boolean flag);
}
