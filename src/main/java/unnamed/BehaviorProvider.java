package unnamed;

/**
 * Implementers supply the CoordinatorBehavior to use for themselves.
 */
public interface BehaviorProvider {
    CoordinatorBehavior getBehavior();
}
