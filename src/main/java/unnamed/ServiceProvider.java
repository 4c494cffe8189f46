package unnamed;

/**
 * The type ProviderHolder holds; declares nothing.
 */
public interface ServiceProvider {
}
