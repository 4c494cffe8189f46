/*
 * Abstract ordered entry whose AbstractElement superclass always receives two null constructor
 * arguments.
 */
package unnamed;

public abstract class BaseEntry extends AbstractElement implements Ordered {
    protected BaseEntry() {
        super(null, null);
    }
}
