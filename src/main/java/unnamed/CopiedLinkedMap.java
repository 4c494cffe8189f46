/*
 * A MapBase that starts with a copy of another MapBase's entries; the no-argument form copies
 * Defaults.EMPTY_MAP.
 */
package unnamed;

import unnamed.LibraryNames.Defaults;

public final class CopiedLinkedMap extends MapBase {
    public CopiedLinkedMap() {
        this(Defaults.EMPTY_MAP);
    }

    public CopiedLinkedMap(MapBase map) {
        map.getClass();
        this.map.putAll(map.map);
    }
}
