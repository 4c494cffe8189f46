/*
 * An ArrayList that also counts as LazyStrings. The capacity only presizes the backing array, and
 * the list starts empty.
 */
package unnamed;

import java.util.ArrayList;

/**
 * A growable LazyStrings (protobuf's LazyStringArrayList).
 */
public final class LazyStringsArray extends ArrayList implements LazyStrings {
    public LazyStringsArray(int capacity) {
        super(capacity);
    }
}
