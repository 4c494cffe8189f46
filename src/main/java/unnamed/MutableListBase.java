package unnamed;

/**
 * Base of RandomAccessListBase; declares nothing.
 */
public abstract class MutableListBase {
}
