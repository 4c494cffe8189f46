/*
 * Prepares a message's list field, reached through a raw field offset, so that elements can be
 * appended. When the current list cannot take writes, it stores a mutable replacement back into
 * the field, and it returns the list to write to.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProtoListUtil extends ListFieldAccess {

   /**
    * Runtime class of the JDK's unmodifiable list wrapper, used to recognize lists that must be
    * copied before writing.
    */
   public static final Class UNMODIFIABLE_LIST_CLASS = Collections.unmodifiableList(Collections.emptyList()).getClass();

   public static List mutableCopyWithCapacity(final int capacity, final long offset, final Object message) {
      final List list = (List)UnsafeAccess.getObject(offset, message);
      // Empty lists are always replaced, never reused, with a new list of the matching kind sized
      // to capacity.
      if(list.isEmpty()) {
         Object copy;
         if(list instanceof LazyStrings) {
            copy = new LazyStringsArray(capacity);
         } else if(list instanceof NonBoxingCollection && list instanceof ProtoList) {
            copy = ((ProtoList)list).copyWithCapacity(capacity);
         } else {
            copy = new ArrayList(capacity);
         }

         UnsafeAccess.putObject(offset, message, copy);
         return (List)copy;
      } else if(ProtoListUtil.UNMODIFIABLE_LIST_CLASS.isAssignableFrom(list.getClass())) {
         final ArrayList copyList = new ArrayList(list.size() + capacity);
         copyList.addAll(list);
         UnsafeAccess.putObject(offset, message, copyList);
         return copyList;
      } else if(list instanceof ReadOnlyLazyStrings) {
         final ReadOnlyLazyStrings view = (ReadOnlyLazyStrings)list;
         final LazyStringsArray items = new LazyStringsArray(view.delegate.size() + capacity);
         items.addAll(view);
         UnsafeAccess.putObject(offset, message, items);
         return items;
      } else {
         if(list instanceof NonBoxingCollection && list instanceof ProtoList) {
            final ProtoList protoList = (ProtoList)list;
            // An immutable proto list is replaced by a copy sized to its size plus capacity; a
            // mutable one falls through unchanged.
            if(!((ProtoListBase)protoList).isMutable) {
               final ProtoList grown = protoList.copyWithCapacity(list.size() + capacity);
               UnsafeAccess.putObject(offset, message, grown);
               return grown;
            }
         }

         // Any other non-empty list is returned as it is, with the field left unchanged.
         return list;
      }
   }
}
