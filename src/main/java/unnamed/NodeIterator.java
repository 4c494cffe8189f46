/*
 * Walks a NodeList from its head along next links. It stays usable when nodes are removed, because
 * removing the current node steps the cursor back.
 */
package unnamed;

import java.util.Iterator;

import unnamed.LibraryNames.Node;

public final class NodeIterator extends NodeObserver implements Iterator {
    public final NodeList list;
    public Node currentNode;
    // True until the first call to next(); iteration then starts at the list head.
    public boolean beforeFirst;

    public NodeIterator(NodeList list) {
        this.list = list;
        this.beforeFirst = true;
    }

    @Override
    public final void onNodeRemoved(Node node) {
        // The cursor moves to the removed node's predecessor, or back to the before-first state if
        // there is none, so the next call to next() returns the removed node's successor.
        if (node == currentNode) {
            currentNode = node.previous;
            beforeFirst = currentNode == null;
        }
    }

    @Override
    public final boolean hasNext() {
        if (beforeFirst) {
            return list.head != null;
        } else {
            return currentNode != null && currentNode.next != null;
        }
    }

    @Override
    public final Object next() {
        if (beforeFirst) {
            beforeFirst = false;
            currentNode = list.head;
        } else {
            // Past the end this returns null rather than throwing NoSuchElementException.
            currentNode = currentNode != null ? currentNode.next : null;
        }
        return currentNode;
    }
}
