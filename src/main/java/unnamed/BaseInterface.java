package unnamed;

/**
 * Base of DerivedInterface; declares nothing.
 */
public interface BaseInterface {
}
