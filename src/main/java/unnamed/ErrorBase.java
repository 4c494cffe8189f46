package unnamed;

/**
 * Base of ErrorSignal; declares nothing.
 */
public abstract class ErrorBase {
}
