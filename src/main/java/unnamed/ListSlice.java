/*
 * Read-only, random-access view of a contiguous range of another list; reads go straight to the
 * source, shifted by offset, with nothing copied.
 */
package unnamed;

import java.util.List;
import java.util.RandomAccess;

import unnamed.LibraryNames.KtChecks;

public final class ListSlice extends ReadOnlyListBase implements RandomAccess {

   public final ReadOnlyListBase source;
   public final int offset;
   public final int length;

   public ListSlice(ReadOnlyListBase source, int from, int to) {
      super(0);
	  this.source = source;
      this.offset = from;
      // The range is checked against the source size before the length is stored; for example,
      // from 2 to 5 gives length 3.
      KtChecks.checkRangeIndexes(from, to, this.source.getSize());
      this.length = to - from;
   }

   @Override
   public final int getSize() {
      return this.length;
   }

   @Override
   public final Object get(int index) {
      int size = this.length;
	  if (index >= 0 && index < size) {
		  return this.source.get(this.offset+index);
	  } else {
		  IndexErrors.throwOutOfBounds("index: ", index, ", size: ", size);
		  return null;
	  }
   }

   @Override
   public final List subList(int start, int end) {
      KtChecks.checkRangeIndexes(start, end, this.length);
      // A nested slice points at the original source with combined offsets, so a slice of a slice
      // adds one indirection, not two.
      return new ListSlice(source, this.offset+start, this.offset+end);
   }
}
