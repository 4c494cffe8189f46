/*
 * Final subclass that passes the element index unchanged to IndexedBaseException.
 */
package unnamed;

public final class IndexedException
extends IndexedBaseException
{
    public IndexedException(int elemIndex) {
        super(elemIndex);
    }
}
