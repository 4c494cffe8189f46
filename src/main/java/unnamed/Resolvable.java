package unnamed;

/**
 * A run that resolves positions and sizes of a widget along one axis.
 */
public interface Resolvable {
}
