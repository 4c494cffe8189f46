package unnamed;

/**
 * Base of SmallIntHolder; declares nothing.
 */
public abstract class LambdaBase {
}
