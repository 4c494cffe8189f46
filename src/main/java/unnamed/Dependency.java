package unnamed;

/**
 * Something a DependencyNode can wait on or notify (ConstraintLayout's Dependency).
 */
public interface Dependency {
}
