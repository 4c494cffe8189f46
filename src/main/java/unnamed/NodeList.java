/*
 * Keeps only the head reference, which stays null until a node is assigned.
 */
package unnamed;

import unnamed.LibraryNames.Node;

/**
 * A linked list of Nodes from head (arch-core's SafeIterableMap).
 */
public final class NodeList {
    public Node head;
}
