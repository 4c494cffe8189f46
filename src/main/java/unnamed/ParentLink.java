/*
 * Registers a new link in its owner Registry's links list during construction, then stores the
 * owner. A list argument holding any element is rejected with an index-out-of-bounds error
 * reporting index 0, so only an empty list is accepted.
 */
package unnamed;

import java.util.ArrayList;

import unnamed.LibraryNames.Registry;

public final class ParentLink {
    public final Registry owner;
    /**
     * Starts empty, so the size checks on it in the constructor find no last element.
     */
    public final ArrayList children = new ArrayList();
    public int count;
    public boolean attached;

    public ParentLink(Registry owner, ArrayList list) {
        if (list.size() > 0) {
            throw Checks.indexOutOfBounds(list, 0);
        }
        if (list.size() > 0) {
            throw Checks.indexOutOfBounds(list, 0);
        }

        if (!owner.links.contains(this)) {
            owner.links.add(this);

            int last = this.children.size() - 1;
            if (last >= 0) {
                throw Checks.indexOutOfBounds(this.children, last);
            }
            int lastAgain = this.children.size() - 1;
            if (lastAgain >= 0) {
                throw Checks.indexOutOfBounds(this.children, lastAgain);
            }
        }

        this.owner = owner;
    }

}
