package unnamed;

/**
 * The primitive ServiceFactory builds: it is both the wrapper's input and output type.
 */
public interface ServiceApi {
}
