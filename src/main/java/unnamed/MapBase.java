/*
 * Answers CreationExtras lookups from the public LinkedHashMap: get returns whatever is stored
 * under the key, or null when nothing is.
 */
package unnamed;

import androidx.lifecycle.viewmodel.CreationExtras;

import java.util.LinkedHashMap;

/**
 * lifecycle's CreationExtras with its entries in map, keyed by CreationExtras.Key.
 */
public abstract class MapBase extends CreationExtras {
    public final LinkedHashMap map = new LinkedHashMap();

    @Override
    public Object get(CreationExtras.Key key) {
        return map.get(key);
    }
}
