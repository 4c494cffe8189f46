/*
 * Subclasses implement onNodeRemoved, which receives the node that is about to leave.
 */
package unnamed;

import unnamed.LibraryNames.Node;

/**
 * Told before a node leaves a NodeList, so iterators can step past it (arch-core's
 * SafeIterableMap.SupportRemove).
 */
public abstract class NodeObserver {
    public abstract void onNodeRemoved(Node node);
}
