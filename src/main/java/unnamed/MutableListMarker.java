package unnamed;

/**
 * Marker implemented by RandomAccessListBase.
 */
public interface MutableListMarker {
}
