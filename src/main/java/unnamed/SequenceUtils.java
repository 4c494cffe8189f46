/*
 * Kotlin sequence helpers: asSequence wraps an iterator in a sequence that may be iterated only
 * once. toList copies a sequence into a list, returning the shared empty list or an immutable
 * singleton for zero or one element and a new ArrayList otherwise.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import kotlin.sequences.Sequence;
import kotlin.sequences.ConstrainedOnceSequence;
import kotlin.collections.EmptyList;

public abstract class SequenceUtils extends BaseSequence {
    public static Sequence asSequence(Iterator iterator) {
        return new ConstrainedOnceSequence(new IteratorSequence(iterator));
    }
    public static List toList(Sequence sequence) {
        Iterator iterator = sequence.iterator();
        if (!iterator.hasNext()) {
            return EmptyList.INSTANCE;
        }
        Object first = iterator.next();
        if (!iterator.hasNext()) {
            return Collections.singletonList(first);
        }
        ArrayList<Object> arrayList = new ArrayList<Object>();
        arrayList.add(first);
        while (iterator.hasNext()) {
            arrayList.add(iterator.next());
        }
        return arrayList;
    }
}
