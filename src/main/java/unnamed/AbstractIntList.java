/*
 * Abstract random-access, non-boxing list base declaring two int-argument operations for
 * subclasses.
 */
package unnamed;

import java.util.RandomAccess;

public abstract class AbstractIntList extends ProtoListBase implements RandomAccess, NonBoxingCollection {

   public abstract void removeAt(int v);

   public abstract void setAt(int v);
}
