package unnamed;

/**
 * Marker implemented by BaseEntry.
 */
public interface Ordered {
}
